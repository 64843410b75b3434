/*
 * Shows a dialog that is nearly full screen, titled with the app name, with a policy page in a
 * WebView. The page URL is filled with the app name and with company-name and QQ values from
 * PublicUtil.metadata. The same values are handed to page scripts through a JavaScript interface.
 * With the two-argument constructor given true, an agreement checkbox row and an OK button appear;
 * checking the box enables OK, which notifies the listener and dismisses. The default constructor
 * hides both.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.ScreenUtils;

public class ProtocolDialog extends Dialog implements View.OnClickListener {

    /**
     * This must be set before init, because init reads it to show or hide the OK button and the
     * checkbox row; the second constructor assigns it before calling init.
     */
    private boolean isCheckBoxShow = false;

    public interface OnClickListener {

        void onCancel();

        void onOk();
    }

    public ProtocolDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    public ProtocolDialog(Context context, boolean isCheckBoxShow) {
        super(context, R.style.myDialogTheme);
        this.isCheckBoxShow = isCheckBoxShow;
        this.context = context;
        init();
    }

    private OnClickListener listener;

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    private Context context;
    private AppCompatCheckBox checkBox;

    private void init() {

        setContentView(R.layout.dialog_protocol);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            double screenWidth = ScreenUtils.getScreenWidth(context);
            layoutParams.width = (int) (screenWidth * 0.9);
            // The dialog takes 90% of the screen width and the full height, so a 1080 px wide
            // screen gives 972 px.
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        Button btOk = findViewById(R.id.bt_ok);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(PublicUtil.getAppName());
        btOk.setOnClickListener(this);
        // When these are hidden, onOk cannot fire, and the dialog serves only for reading.
        btOk.setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        findViewById(R.id.llProtocolCheck).setVisibility(isCheckBoxShow ? View.VISIBLE : View.GONE);
        checkBox = findViewById(R.id.cbProtocol);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OK follows the checkbox state; before the first toggle, its enabled state is
                // whatever the layout sets.
                btOk.setEnabled(isChecked);
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Exposes an object named DuanZiObject to page scripts, built from the same three values
        // as the URL; it needs the JavaScript setting enabled below before the page loads.
        webView.addJavascriptInterface(new ProtocolActivity.JsInterface(
                context, PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME"),
                PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The three %s slots take the app name, the company name and the QQ value, in that order.
        String url = "https://static.example/privacy.html?n=%s&gs=%s&qq=%s";
        url = String.format(url, PublicUtil.getAppName(),
                PublicUtil.metadata("COMPANY_NAME"),
                PublicUtil.metadata("KEFU_QQ"));
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the OK button is handled here, and it reports onOk before closing the dialog.
        if (id == R.id.bt_ok) {

            if (listener != null)
                listener.onOk();
            dismiss();
        }
    }
}
