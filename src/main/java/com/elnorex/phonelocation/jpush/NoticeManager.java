/*
 * Routes incoming push notices and friend-location messages to listeners held in one list on a
 * process-wide singleton. Listeners bind and unbind themselves, and each event goes only to the
 * most recently bound listener still in the list. Earlier listeners receive nothing until every
 * later one unbinds.
 */
package com.elnorex.phonelocation.jpush;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.common.vo.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.net.net.common.vo.RequestAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

public final class NoticeManager {
    public static final String NOTICE_SP_NAME = "NoticeSpName";
    public static final String NOTICE_JSON = "notice_json";
    /**
     * Ordered so that the last element is the active listener. Duplicates are allowed, because
     * binding never checks for an existing entry.
     */
    private final List<NoticeNotify> mNotifies;


    private NoticeManager() {
        mNotifies = new ArrayList<>();

    }

    private static volatile NoticeManager INSTANCE;

    /**
     * Holder class: the instance is created when SINGLETON is first loaded, which the first call
     * to getInstance triggers.
     */
    private static class SINGLETON {
        static NoticeManager sNoticeManager = new NoticeManager();
    }

    public static synchronized NoticeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = SINGLETON.sNoticeManager;
        }
        return INSTANCE;
    }

    /**
     * 绑定通知
     */
    public void bindNotify(NoticeNotify noticeNotify) {
        // Appends, making this listener the target of every later event until another is bound
        // after it or it is removed.
        getInstance().mNotifies.add(noticeNotify);
    }

    /**
     * 解绑通知
     */
    public void unBindNotify(NoticeNotify noticeNotify) {
        // Removes only the first equal entry, so a listener bound twice stays in the list once.
        getInstance().mNotifies.remove(noticeNotify);
    }

    /**
     * 通知改变
     */
    public void onNoticeChanged(JPushBean noticeEntity) {
        if (mNotifies.size() > 0) {
            // Only the last listener gets the event, through onNoticeRequest; with an empty list
            // the notice is dropped.
            mNotifies.get(mNotifies.size() - 1).onNoticeRequest(noticeEntity);
        }

    }

    /**
     * 通知到达
     */
    public void onNoticeArrived(JPushBean noticeEntity) {
        if (mNotifies.size() > 0) {
            mNotifies.get(mNotifies.size() - 1).onNoticeArrived(noticeEntity);
        }
    }


    public void onNoticeRequestLocation(RequestAskForFriendLocationMsg bean) {
        if (mNotifies.size() == 0) {
            return;
        }
        NoticeNotify notify = mNotifies.get(mNotifies.size() - 1);
        // A null last entry is skipped, and the event is then not passed on to listeners bound
        // before it.
        if (notify != null) {
            notify.onNoticeRequestLocation(bean);
        }
    }

    public void onNoticeReplyLocation(ReplyAskForFriendLocationMsg bean) {
        if (mNotifies.size() == 0) {
            return;
        }
        NoticeNotify notify = mNotifies.get(mNotifies.size() - 1);
        if (notify != null) {
            notify.onNoticeReplyLocation(bean);
        }
    }

    private void check(NoticeNotify noticeNotify) {


    }

    public interface NoticeNotify {
        //通知
        void onNoticeRequest(JPushBean jPushBean);

        void onNoticeArrived(JPushBean jPushBean);

        //位置请求
        void onNoticeRequestLocation(RequestAskForFriendLocationMsg bean);

        //位置回复
        void onNoticeReplyLocation(ReplyAskForFriendLocationMsg bean);
    }
}
