/*
 * Reacts only to JPush custom messages. It takes the title as the push type and parses the message
 * with one shared Gson into the bean for that type. Four types go to their matching NoticeManager
 * method, sharingOff is posted on the default EventBus, and any other type is ignored.
 */
package com.elnorex.phonelocation.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.SetSharingLocationMsg;
import com.elnorex.phonelocation.net.net.common.vo.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.net.net.common.vo.RequestAskForFriendLocationMsg;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Receives JPush custom messages: the title names the push type, the message is the bean as JSON.
 * Friend and location notices go to NoticeManager, sharing turned off goes to EventBus.
 */
public class JPushReceiver extends BroadcastReceiver {
    /**
     * One shared instance; Gson is thread-safe, so a single parser serves every broadcast.
     */
    private static final Gson GSON = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns at once, since only ACTION_MESSAGE_RECEIVED carries a custom
        // message.
        if (intent == null || !JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        // A null or empty title or message leaves nothing to dispatch.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(message)) {
            return;
        }
        try {
            NoticeManager notice = NoticeManager.getInstance();
            switch (type) {
                case "friendRequest": {
                    // Gson returns null for the JSON literal null, hence the null check before
                    // each dispatch.
                    JPushBean bean = GSON.fromJson(message, JPushBean.class);
                    if (bean != null) notice.onNoticeChanged(bean);
                    break;
                }
                case "friendReply": {
                    JPushBean bean = GSON.fromJson(message, JPushBean.class);
                    if (bean != null) notice.onNoticeArrived(bean);
                    break;
                }
                case "locationRequest": {
                    RequestAskForFriendLocationMsg bean = GSON.fromJson(message, RequestAskForFriendLocationMsg.class);
                    if (bean != null) notice.onNoticeRequestLocation(bean);
                    break;
                }
                case "locationReply": {
                    ReplyAskForFriendLocationMsg bean = GSON.fromJson(message, ReplyAskForFriendLocationMsg.class);
                    if (bean != null) notice.onNoticeReplyLocation(bean);
                    break;
                }
                case "sharingOff": {
                    // LocationActivity compares the user name, so a message without one is dropped.
                    SetSharingLocationMsg msg = GSON.fromJson(message, SetSharingLocationMsg.class);
                    if (msg != null && msg.getUserName() != null) EventBus.getDefault().post(msg);
                    break;
                }
                default:
                    break;
            }
        } catch (JsonParseException e) {
            // Malformed JSON for a known type is logged and that push is dropped; the broadcast
            // ends normally.
            e.printStackTrace();
        }
    }
}
