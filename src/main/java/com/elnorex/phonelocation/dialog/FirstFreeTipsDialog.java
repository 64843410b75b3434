/*
 * Displays a centred tip of fixed width with a message, a secondary tip, an OK button and a share
 * button, all built in init from whichever constructor is used. Callers chain the text setters and
 * setOnClickListener after construction. The app download URL is read from the cached login config
 * once during init and later decides what shareApp sends. Either button closes the dialog after
 * its own action.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.ShareFileUtils;

public class FirstFreeTipsDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {

        void onCancel();

        void onOk();
    }

    private TextView tips2TextView;

    /**
     * Null or empty input is ignored, so the layout's default text stays in place; the same rule
     * holds for the other two text setters.
     */
    public FirstFreeTipsDialog setTips2Text(String str) {
        if (!TextUtils.isEmpty(str) && tips2TextView != null)
            tips2TextView.setText(str);
        return this;
    }

    private String downloadUrl;
    TextView desTextView;

    public FirstFreeTipsDialog setDesMessage(String str) {
        if (!TextUtils.isEmpty(str) && desTextView != null)
            desTextView.setText(str);
        return this;
    }

    private TextView okTextView;

    public FirstFreeTipsDialog setOkText(String str) {
        if (!TextUtils.isEmpty(str) && okTextView != null)
            okTextView.setText(str);
        return this;
    }

    private OnClickListener onClickListener;

    public FirstFreeTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public FirstFreeTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public FirstFreeTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected FirstFreeTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private Context context;

    private void init() {
        setContentView(R.layout.dialog_first_free_tips);
        // Outside taps do not close the dialog, so the buttons or the back key are the ways out.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            // The width is a fixed 280 dp converted to pixels, and the height follows the content.
            layoutParams.width = DensityUtil.dp2px(280.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        desTextView = findViewById(R.id.text1);
        tips2TextView = findViewById(R.id.tvTips2);
        okTextView = findViewById(R.id.bt_ok);
        okTextView.setOnClickListener(this);
        View btShare = findViewById(R.id.btShare);
        btShare.setOnClickListener(this);
        // A missing key yields the empty default, which makes shareApp send the APK file instead
        // of the download link.
        downloadUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
    }

    private void shareApp() {
        if (TextUtils.isEmpty(downloadUrl)) {
            ShareFileUtils.shareApkFile(context);
        } else {
            ShareFileUtils.shareDownloadUrl(context);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The OK path notifies onOk only when a listener was set; without one the click just
        // closes the dialog.
        if (id == R.id.bt_ok) {
            if (onClickListener != null)
                onClickListener.onOk();
        } else if (id == R.id.btShare) {
            shareApp();
        }
        // Reached after either registered button's action, so the OK callback or the share request
        // always runs before the dialog closes.
        dismiss();
    }
}
