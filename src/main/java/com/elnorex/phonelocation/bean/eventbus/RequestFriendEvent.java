package com.elnorex.phonelocation.bean.eventbus;

/**
 * A friend accepted my request: the friend list should be reloaded.
 */
public class RequestFriendEvent {
}
