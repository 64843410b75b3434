/*
 * Shows a centred consent dialog that greets the user with the app's label and links to the
 * privacy policy and the user agreement. It also offers accept and reject buttons. It cannot be
 * cancelled by the back key or an outside tap, so only accept or reject close it, and each
 * notifies the optional OnItemClickListener before dismissing. The link taps open ProtocolActivity
 * and leave the dialog showing.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    public interface OnItemClickListener {

        void onConsent();

        void onReject();

    }

    private OnItemClickListener onItemClickListener;

    public PrivacyDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public PrivacyDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_privacy);
        // setCancelable(false) blocks the back key and outside touches alike, so the user must
        // make an explicit choice.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            int screenWidth = dm.widthPixels;
            layoutParams.width = (int) (screenWidth * 0.9);
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        findViewById(R.id.tvUserAgreement).setOnClickListener(this);
        findViewById(R.id.btOpen).setOnClickListener(this);
        findViewById(R.id.btClose).setOnClickListener(this);
        TextView textView = findViewById(R.id.tvWelcome);
        // context is assigned before init runs, so getAppName can already use it here.
        textView.setText("欢迎您使用" + getAppName());
    }

    private Context context;

    /**
     * Reads the application label for this package; if the lookup fails, the stack trace is
     * printed and an empty name is returned, leaving the greeting with nothing after it.
     */
    public String getAppName() {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo;
        String appName = "";
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            appName = (String) packageManager.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrivacy:
                // Opens the policy screen without dismissing, so the user comes back to the same
                // choice.
                ProtocolActivity.startIntent(context, "隐私政策");
                break;
            case R.id.tvUserAgreement:
                ProtocolActivity.startIntent(context, "用户协议");
                break;
            case R.id.btClose:
                // For both choices the listener runs before the dialog is dismissed, and the
                // dialog closes even when no listener is set.
                if (onItemClickListener != null)
                    onItemClickListener.onReject();
                dismiss();
                break;
            case R.id.btOpen:
                if (onItemClickListener != null)
                    onItemClickListener.onConsent();
                dismiss();
                break;
            default:
                break;
        }
    }

}
