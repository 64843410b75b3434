/*
 * Tests LoginActivity, rebuilt fresh before each test. submit fills the form and returns the toast
 * raised synchronously by the login click. started waits for the next activity launch and sums it
 * up as "SimpleClassName title". Together they cover the three links, a successful login with
 * cached credentials, the order of the input checks, and a wrong password that clears the password
 * field.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, its links, its input checks and a wrong password. */
public class LoginTest extends AppHarness {
    private LoginActivity a;

    @Before
    public void open() {
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String submit(String phone, String password, boolean agree) {
        ((EditText) a.findViewById(R.id.account_edt)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_edt)).setText(password);
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(agree);
        // Resetting first means the returned text comes only from this click, or is null if the
        // click raised no toast.
        ShadowToast.reset();
        a.findViewById(R.id.login).performClick();
        // Server answers arrive later, so callers that expect one poll with waitFor instead of
        // using this value.
        return ShadowToast.getTextOfLatestToast();
    }

    private String started() {
        // The one-element array lets the lambda store the intent it found, since a captured local
        // must be effectively final.
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Strips the package from the class name and appends the title extra. For example, a
        // privacy link intent gives "ProtocolActivity 隐私政策", and a missing extra gives "null".
        return i[0].getComponent().getClassName().replaceAll(".*\\.", "") + " " + i[0].getStringExtra("title");
    }

    @Test
    public void logsInAndLinksOpen() {
        int[] links = {R.id.tvProtocol, R.id.tvPrivacy, R.id.register};
        String[] opens = {"ProtocolActivity null", "ProtocolActivity 隐私政策", "RegisterActivity null"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(links[i]).performClick();
            assertEquals(opens[i], started());
        }
        String phone = newUser();
        submit(phone, "abc123", true);
        assertEquals("MainActivity null", started());
        // Successful login caches the user name and password as typed.
        assertEquals(phone + "abc123", CacheUtils.getUserPassword().getUserName() + CacheUtils.getUserPassword().getPassword());
    }

    @Test
    public void inputChecksInCodeOrder() {
        // Each row fixes only the earliest failing check, so the expected toasts show the order of
        // checks: phone empty, password empty, phone length, password length, phone format,
        // password characters, then consent. Consent is left unchecked, so the last row stops
        // there.
        String[][] rows = {
            {"", "", "手机号不能为空"},
            {"1", "", "密码不能为空"},
            {"1", "a#", "手机号不能少于6位"},
            {"1234567", "a#", "密码不能少于6位"},
            {"1234567", "abcdefgh12345678#", "密码不能超过16位"},
            {"1234567", "abc12#", "请输入正确的手机号码"},
            {"13800138000", "abc12#", "密码只能由字母和数字组成"},
            {"13800138000", "abc123", "请阅读并勾选《隐私政策》及《用户协议》"}};
        for (String[] r : rows) {
            assertEquals(r[2], submit(r[0], r[1], false));
        }
        // With no active network even empty fields give the network toast, so connectivity is
        // checked before any field.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("请链接网络", submit("", "", true));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsIt() {
        submit(newUser(), "abc124", true);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login empties the password field and starts no activity.
        assertEquals("", ((EditText) a.findViewById(R.id.pwd_edt)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        a.findViewById(R.id.register).performClick();
        RegisterActivity register = follow(RegisterActivity.class);
        // The newest dialog belongs to the RegisterActivity that was opened, not to the login
        // screen.
        assertSame(register, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
