/*
 * Tests RegisterActivity while the config asks for an SMS code. Before each test the screen is
 * opened, and the test waits until the code section is shown. press fills the account, code,
 * password and confirm fields in that order from as many values as it gets, ticks or clears the
 * agreement box, clicks a button and returns the toast raised at once. The tests cover a full
 * registration with the countdown and the server's code, the order of the input checks, and a
 * second screen whose code section is hidden.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Register with the SMS code the config asks for, and the input checks. */
public class RegisterTest extends AppHarness {
    private RegisterActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code section becomes visible only after the config arrives, so every test here
        // starts with the SMS step enabled.
        waitFor(() -> a.findViewById(R.id.constraintVerification).getVisibility() == View.VISIBLE);
    }

    /**
     * With fewer than four values, the later fields keep their previous text, as when sending the
     * code with only the phone number filled in.
     */
    private String press(int button, boolean agree, String... fields) {
        int[] ids = {R.id.account_edt, R.id.etVerification, R.id.pwd_edt, R.id.con_edt};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(fields[i]);
        }
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(agree);
        ShadowToast.reset();
        a.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersWithTheSmsCode() {
        String phone = "15877770003";
        TextView code = a.findViewById(R.id.tvVerification);
        press(R.id.tvVerification, true, phone);
        waitFor(() -> !code.isEnabled());
        // While counting down, the button is disabled and shows "N秒后重发".
        assertTrue(code.getText().toString().matches("\\d+秒后重发"));
        // Ninety simulated seconds is enough for the countdown to end, leaving the button enabled
        // with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(code.isEnabled() && "获取验证码".equals(code.getText().toString()));
        // The stub server is asked for the code it sent to this phone.
        press(R.id.register, true, phone, server.smsCode(phone), "abc123", "abc123");
        waitFor(a::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // The new account is checked by logging in directly against the server.
        assertTrue(call("login", "userName", phone, "password", "abc123").success());
    }

    @Test
    public void inputChecksInCodeOrder() {
        assertEquals("请输入手机号码", press(R.id.tvVerification, true, ""));
        assertEquals("请输入正确的手机号码", press(R.id.tvVerification, true, "1"));
        String p = "13800138000";
        // Each row fixes only the earliest failing check. The rows show that password length is
        // checked before confirm length, that confirm length reuses the "too long" message, and
        // that phone format is checked only after all lengths, then the characters, the match and
        // finally consent.
        String[][] rows = {
            {"", "", "", "", "手机号不能为空"},
            {"1", "", "", "", "验证码不能为空"},
            {"1", "12", "", "", "验证码错误，请输入4位验证码"},
            {"1", "1234", "", "", "密码不能为空"},
            {"1", "1234", "a#", "", "确认密码不能为空"},
            {"1", "1234", "a#", "b#", "密码不能少于6位"},
            {"1", "1234", "abcdefgh12345678#", "b#", "密码不能超过16位"},
            {"1", "1234", "abc12#", "b#", "确认密码不能少于6位"},
            {"1", "1234", "abc12#", "abcdefgh12345678#", "密码不能超过16位"},
            {"1", "1234", "abc12#", "abc12$", "请输入正确的手机号码"},
            {p, "1234", "abc12#", "abc12$", "密码只能由字母和数字组成"},
            {p, "1234", "abc123", "abc12$", "确认密码只能由字母和数字组成"},
            {p, "1234", "abc123", "abc124", "两次输入的密码不一致"},
            {p, "1234", "abc123", "abc123", "请阅读并勾选《隐私政策》及《用户协议》"}};
        for (String[] r : rows) {
            assertEquals(r[4], press(R.id.register, false, r[0], r[1], r[2], r[3]));
        }
        // Without a network the register button gives the network toast even with empty fields.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("请链接网络", press(R.id.register, true, "", "", "", ""));
    }

    @Test
    public void opensWithoutAServerAndAsksForNoCode() throws Exception {
        RegisterActivity[] b = new RegisterActivity[1];
        // No failed request is recorded while this second screen opens, and its code section ends
        // up GONE.
        assertEquals(new ArrayList<>(), failedRequests(() -> b[0] = Robolectric.buildActivity(RegisterActivity.class).setup().get()));
        waitFor(() -> b[0].findViewById(R.id.constraintVerification).getVisibility() == View.GONE);
    }
}
