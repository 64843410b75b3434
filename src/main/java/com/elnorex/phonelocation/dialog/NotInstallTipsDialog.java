/*
 * Displays a centred tip 280 dp wide with a message, a secondary tip, a QR code and three buttons:
 * OK, location and share. Everything is built in init from any constructor. The QR code encodes
 * the cached download URL, or the app name when none is configured. The same URL decides whether
 * sharing sends the APK or the link. The callback mapping is crossed: the OK button reports
 * onCancel and the location button reports onOk, and every handled click closes the dialog
 * afterwards.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ShareFileUtils;
import com.elnorex.phonelocation.util.ZxingUtils;

public class NotInstallTipsDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {

        void onCancel();

        void onOk();
    }

    private TextView tips2TextView;

    /**
     * Null or empty text is ignored and the layout text is kept; the message and OK-label setters
     * follow the same rule.
     */
    public NotInstallTipsDialog setTips2Text(String str) {
        if (!TextUtils.isEmpty(str) && tips2TextView != null)
            tips2TextView.setText(str);
        return this;
    }

    private String downloadUrl;
    TextView desTextView;

    public NotInstallTipsDialog setDesMessage(String str) {
        if (!TextUtils.isEmpty(str) && desTextView != null)
            desTextView.setText(str);
        return this;
    }

    private TextView okTextView;

    public NotInstallTipsDialog setOkText(String str) {
        if (!TextUtils.isEmpty(str) && okTextView != null)
            okTextView.setText(str);
        return this;
    }

    private OnClickListener onClickListener;

    public NotInstallTipsDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public NotInstallTipsDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public NotInstallTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected NotInstallTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private Context context;

    private void init() {
        setContentView(R.layout.dialog_not_install_tips);
        // Outside taps are ignored, so only the buttons or the back key close it.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            layoutParams.width = DensityUtil.dp2px(280.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        desTextView = findViewById(R.id.text1);
        tips2TextView = findViewById(R.id.tvTips2);
        okTextView = findViewById(R.id.bt_ok);
        okTextView.setOnClickListener(this);
        findViewById(R.id.bt_location).setOnClickListener(this);
        View btShare = findViewById(R.id.btShare);
        btShare.setOnClickListener(this);
        ImageView imageView = findViewById(R.id.imageView);
        // The URL is read once at construction, and an empty value drives both the QR fallback and
        // shareApp's choice.
        downloadUrl = CacheUtils.getLoginData().getConfig("app_download_url", "");
        // With no configured URL the QR code encodes the app name string; otherwise it encodes the
        // URL itself.
        zxing(imageView, TextUtils.isEmpty(downloadUrl) ? PublicUtil.getAppName() : downloadUrl);
    }

    private void zxing(ImageView imageView, String text) {
        // Builds a square bitmap of 120 dp by 120 dp synchronously while the dialog is being
        // constructed.
        imageView.setImageBitmap(ZxingUtils.createQRImage(text, DensityUtil.dp2px(120.0F), DensityUtil.dp2px(120.0F), null));
    }

    private void shareApp() {
        if (TextUtils.isEmpty(downloadUrl)){
            ShareFileUtils.shareApkFile(context);
        }else {
            ShareFileUtils.shareDownloadUrl(context);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The OK button calls onCancel, while the location button below calls onOk, so callers
        // must treat onOk as the location action.
        if (id == R.id.bt_ok) {
            if (onClickListener != null)
                onClickListener.onCancel();
        } else if (id == R.id.bt_location) {
            if (onClickListener != null)
                onClickListener.onOk();
        } else if (id == R.id.btShare) {
            shareApp();
        }
        // Runs after all three buttons, so each of them closes the dialog; sharing is started
        // before dismissal.
        dismiss();
    }
}
