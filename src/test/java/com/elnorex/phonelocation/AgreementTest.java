/*
 * Checks which agreement page each entry point loads. ProtocolActivity picks a URL from its title
 * extra, the welcome privacy dialog opens a bundled asset, ProtocolDialog loads the privacy page,
 * and the VIP payment confirm links to the service agreement. page() joins the toolbar title and
 * the WebView's last loaded URL into one string, so each case is a single comparison.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.dialog.ProtocolDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Agreement pages, the privacy dialog's user agreement, ProtocolDialog, the VIP agreement confirm. */
public class AgreementTest extends AppHarness {
    /**
     * The query string that every remote agreement URL in these tests ends with: app name, company
     * and QQ contact number.
     */
    private static final String Q = "?n=手机定位&gs=示例网络科技有限公司&qq=10001000";

    private static ShadowWebView web(Window w) {
        return shadowOf((WebView) w.findViewById(R.id.webView));
    }

    private static String page(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText() + " " + web(a.getWindow()).getLastLoadedUrl();
    }

    @Test
    public void eachTitleLoadsItsPage() throws Exception {
        // A null title is the default case and must show the user agreement. Each other title maps
        // to its own page name.
        String[][] pages = {{null, "user_agreement"}, {"隐私政策", "phonelocation"},
            {"个人信息收集清单", "phonelocation_personal"}, {"第三方SDK共享清单", "phonelocation_other_sdk"}};
        for (String[] p : pages) {
            Intent intent = new Intent(app, ProtocolActivity.class).putExtra("title", p[0]);
            assertEquals((p[0] == null ? "用户协议" : p[0]) + " http://privacy.example/" + p[1] + ".html" + Q,
                    page(Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get()));
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUserAgreement).performClick();
        ProtocolActivity agreement = follow(ProtocolActivity.class);
        // The welcome dialog's link opens a page bundled in assets rather than a remote one, so no
        // query string is appended.
        assertEquals("用户协议 file:///android_asset/dw_user_agreement.html", page(agreement));
        // The bundled page fills in its values through script calls such as app.getKefuQQ(), so
        // the JavaScript interface checked next supplies what the page shows.
        assertTrue(new String(app.getAssets().open("dw_user_agreement.html").readAllBytes(), "UTF-8").contains("app.getKefuQQ()"));
        // The interface is registered under the name DuanZiObject. Its getters must return the
        // same three values that Q carries.
        ProtocolActivity.JsInterface js = (ProtocolActivity.JsInterface) web(agreement.getWindow()).getJavascriptInterface("DuanZiObject");
        assertEquals("手机定位 示例网络科技有限公司 10001000", js.getAppName() + " " + js.getCompanyName() + " " + js.getKefuQQ());
    }

    @Test
    public void protocolDialogAndVipConfirmShowTheirAgreements() {
        loggedIn(newUser());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ProtocolDialog d = new ProtocolDialog(pay, true);
        d.show();
        assertEquals("https://static.example/privacy.html" + Q, web(d.getWindow()).getLastLoadedUrl());
        // The dialog registers the same JsInterface type as ProtocolActivity, so a page loaded in
        // it can make the same calls.
        assertTrue(web(d.getWindow()).getJavascriptInterface("DuanZiObject") instanceof ProtocolActivity.JsInterface);
        // OK starts disabled. Ticking the agreement checkbox enables it, and the click on it then
        // closes the dialog.
        assertFalse(d.findViewById(R.id.bt_ok).isEnabled());
        d.findViewById(R.id.cbProtocol).performClick();
        d.findViewById(R.id.bt_ok).performClick();
        assertFalse(d.isShowing());
        ((EditText) pay.findViewById(R.id.etPhone)).setText("13800138000");
        pay.findViewById(R.id.pay_btn).performClick();
        // Once a phone number is entered, pay opens a confirm dialog with an agree-and-pay button.
        // Its agreement link leads to the VIP agreement page.
        assertTrue(dialogTexts().contains("同意并支付"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvProtocol).performClick();
        assertEquals("会员服务协议 http://privacy.example/vip_agreement.html" + Q, page(follow(ProtocolActivity.class)));
    }
}
