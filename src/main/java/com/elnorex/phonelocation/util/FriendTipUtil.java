package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AlertDialog;

import com.elnorex.phonelocation.help.FreeExpireHelp;

/**
 * Shows the "add a friend first" tip before a friend feature, when FreeExpireHelp asks for it.
 */
public class FriendTipUtil {

    /**
     * What to do once the tip is closed (or at once when no tip is shown).
     */
    public interface OnTipClosedListener {
        void onTipClosed();
    }

    private static final String TITLE = "添加好友提示";
    private static final String MESSAGE = "查看对方位置前，需要对方也安装本软件，并添加对方为好友，对方同意后才能查看。";

    /**
     * With the tip, the listener runs once when the dialog is closed (button or back); without it,
     * the listener runs at once. A context that cannot show a dialog (not an activity, or a
     * finishing one) skips the tip.
     */
    public static void addFriendDialogTipListener(Context context, OnTipClosedListener listener) {
        if (!FreeExpireHelp.isShowAddFriendDialog() || !canShowDialog(context)) {
            if (listener != null) {
                listener.onTipClosed();
            }
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(TITLE)
                .setMessage(MESSAGE)
                .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onTipClosed();
                    }
                })
                .show();
    }

    private static boolean canShowDialog(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
