// Stand-in for the JPush client class cn.jpush.android.api.JPushInterface (own code, not the
// vendor's), used because the real SDK cannot be had here. Delivery is the host's part: a run
// broadcasts ACTION_MESSAGE_RECEIVED with EXTRA_TITLE (push type) and EXTRA_MESSAGE (JSON).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static volatile String alias;
    private static volatile boolean stopped;

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}
