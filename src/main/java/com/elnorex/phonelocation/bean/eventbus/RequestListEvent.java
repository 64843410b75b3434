package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to FriendInterface.requestList: one page of the friend requests waiting for me. Not a
 * PagedList, so the friend-list handlers never receive it. On failure: an empty list, 0 pages,
 * success false.
 */
public class RequestListEvent {
    private List<JPushBean> list;
    private int totalPages;
    private boolean success;

    public RequestListEvent(List<JPushBean> list, int totalPages, boolean success) {
        this.list = list == null ? new ArrayList<>() : list;
        this.totalPages = totalPages;
        this.success = success;
    }

    public List<JPushBean> getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean isSuccess() {
        return success;
    }
}
