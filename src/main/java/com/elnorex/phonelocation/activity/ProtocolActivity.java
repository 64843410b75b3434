/*
 * Shows an agreement or policy document in a WebView, choosing the page from the "title" extra
 * that startIntent puts in the launch intent. Pages receive the app name, company name and support
 * QQ number both as URL query parameters and through a JavaScript bridge object. The consent
 * checkbox and OK button in the shared layout are wired up but hidden, so here the screen only
 * displays the document.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

public class ProtocolActivity extends BaseActivity {

    /**
     * The title both selects the page and becomes the screen title. Null or unmatched titles fall
     * back to the user agreement.
     */
    public static void startIntent(Context context, String title) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_protocol;
    }

    @Override
    protected void initView() {
        showBack();
        String title = getIntent().getStringExtra("title");

        // Hides the consent row and the OK button. The listeners below stay attached but cannot be
        // reached while these stay hidden.
        findViewById(R.id.llProtocolCheck).setVisibility(View.GONE);
        findViewById(R.id.bt_ok).setVisibility(View.GONE);

        final AppCompatCheckBox cbProtocol = findViewById(R.id.cbProtocol);
        final Button btOk = findViewById(R.id.bt_ok);

        cbProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The OK button is enabled only while the consent box is checked.
                btOk.setEnabled(isChecked);
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On first confirmation, the read flag is saved and the main screen is launched.
                // Later confirmations just close this screen.
                boolean is_read_protocol = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
                if (!is_read_protocol) {
                    SharePreferenceUtils.put("is_read_protocol", true);
                    startActivity(new Intent(ProtocolActivity.this, MainActivity.class));
                }
                finish();
            }
        });


        WebView dw_webview = findViewById(R.id.webView);
        WebSettings dw_settings = dw_webview.getSettings();

        // Page scripts reach the bridge under the name "DuanZiObject". Only its methods annotated
        // with @JavascriptInterface are callable from JavaScript.
        dw_webview.addJavascriptInterface(
                new JsInterface(
                        this, PublicUtil.getAppName(),
                        PublicUtil.metadata("COMPANY_NAME"),
                        PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        dw_settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        dw_settings.setLoadWithOverviewMode(true);

        dw_settings.setDatabaseEnabled(true);
        dw_settings.setGeolocationEnabled(true);
        // JavaScript must be on for pages to call the bridge object registered above.
        dw_settings.setJavaScriptEnabled(true);
        dw_settings.setDomStorageEnabled(true);
        // A null or empty title loads the remote user agreement. Four exact titles load their own
        // remote pages and show that title. Any other title loads the bundled asset page titled as
        // the user agreement.
        if (TextUtils.isEmpty(title)) {
            setTitle("用户协议");
            // The n, gs and qq query parameters carry the app name, COMPANY_NAME metadata and
            // KEFU_QQ metadata, the same values given to the bridge.
            dw_webview.loadUrl(String.format("http://privacy.example/user_agreement.html?n=%s&gs=%s&qq=%s",
                    PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
        } else if ("隐私政策".equals(title)) {
            dw_webview.loadUrl(String.format("http://privacy.example/phonelocation.html?n=%s&gs=%s&qq=%s",
                    PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
            setTitle(title);
        } else if ("会员服务协议".equals(title)) {
            dw_webview.loadUrl(String.format("http://privacy.example/vip_agreement.html?n=%s&gs=%s&qq=%s",
                    PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
            setTitle(title);
        } else if ("个人信息收集清单".equals(title)) {
            dw_webview.loadUrl(String.format("http://privacy.example/phonelocation_personal.html?n=%s&gs=%s&qq=%s",
                    PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
            setTitle(title);
        } else if ("第三方SDK共享清单".equals(title)) {
            dw_webview.loadUrl(String.format("http://privacy.example/phonelocation_other_sdk.html?n=%s&gs=%s&qq=%s",
                    PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
            setTitle(title);
        } else {
            setTitle("用户协议");
            dw_webview.loadUrl("file:///android_asset" + "/dw_user_agreement.html");
        }
    }

    /**
     * Holds values fixed at construction and returns them unchanged to page scripts.
     */
    public static class JsInterface {

        private Context mContext;
        private String appName;
        private String companyName;
        private String kefuQQ;

        public JsInterface(Context context, String appName, String companyName, String kefuQQ) {
            mContext = context;
            this.appName = appName;
            this.companyName = companyName;
            this.kefuQQ = kefuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKefuQQ() {
            return kefuQQ;
        }
    }
}
