/*
 * Gives a dialog its own progress dialog. It is created on first use, cannot be cancelled, is
 * never shown twice at once and is closed when the dialog leaves its window.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog base with a progress dialog of its own.
 */
public class BaseDialog extends Dialog {
    private final Context mContext;
    private ProgressDialog loadingDialog;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public void showProgress() {
        // The progress dialog is created once with the dialog's own context and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the progress dialog so it does not outlive the dialog that showed it.
        hideProgress();
        super.onDetachedFromWindow();
    }
}
