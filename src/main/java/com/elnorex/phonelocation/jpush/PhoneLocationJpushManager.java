/*
 * Wraps the JPush SDK to tie push delivery to the stored user. Registration resumes push and sets
 * the user name as the alias, and unregistering with false stops push. A static counter supplies
 * the sequence number JPush uses to match each alias call to its callback.
 */
package com.elnorex.phonelocation.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elnorex.phonelocation.net.net.CacheUtils;

public class PhoneLocationJpushManager {
    /**
     * Starts at 1 and grows by one on every alias call for the life of the process.
     */
    private static int sequence = 1;

    /**
     * 注册极光推送
     */
    public static void registerJpushManager(Context context) {
        // Resumes push first, so a service stopped by an earlier logout can deliver again.
        unRegisterJpushManager(context, true);
        String userName = CacheUtils.getUserPassword().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            setAlias(context, userName);
        } else {
            // With no stored user, this clears the alias and stops push again, undoing the resume
            // above.
            setAlias(context, null);
            unRegisterJpushManager(context,false);
        }
    }

    /**
     * 删除别名
     *
     * @param context
     * @param alias
     */
    public static void deleteAlias(Context context, String alias) {
        JPushInterface.deleteAlias(context, sequence++);
    }

    /**
     * 设置别名
     *
     * @param context
     * @param alias
     */
    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, sequence++, alias);
    }

    /**
     * 恢复或停止推送服务：true 表示恢复推送服务，false 表示停止推送服务
     */
    public static void unRegisterJpushManager(Context context, boolean isResume) {
        if (isResume) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
    }
}
