/*
 * Tests the settings tab of MainActivity for a freshly logged-in user. Before each test the main
 * screen is built, the settings tab is opened, the test waits until sharing shows as on in both
 * the label and the server, and the recorded activity launches are cleared. sharing compares the
 * label with a direct server query, confirm answers an AlertDialog, and enter types a password
 * into the delete-account dialog. The tests cover the sharing switch and log out, the password
 * checks of account deletion, and leaving the screen while a sharing change is in flight.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The settings' sharing switch, log out and account deletion. */
public class SettingTest extends AppHarness {
    private String phone;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void openSettings() {
        phone = newUser();
        loggedIn(phone);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.tvSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sharing(true);
        // Clearing earlier launches means a later follow sees only launches caused by the test
        // itself.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Waits for the label to match the expected state, then asks the server directly through the
     * synchronous API call, so the screen and the server must agree.
     */
    private void sharing(boolean on) {
        TextView label = main.findViewById(R.id.tvTrackSwitchDescribe);
        waitFor(() -> label.getText().toString().equals(on ? "（位置可被查看）" : "（位置拒绝查看）"));
        assertEquals(on, HttpUtils.getInstance().getService(CommonApiService.class)
                .isUserLocationShared(new IsUserLocationSharedDto(phone)).getData());
    }

    /**
     * Asserts that the message is shown, clicks the positive button and idles, so the confirmed
     * action has started by the time it returns.
     */
    private static void confirm(String message) {
        assertTrue(dialogTexts().contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resets the toast first, so only the toast from this click is returned.
     */
    private static String enter(Dialog d, String password) {
        ((EditText) d.findViewById(R.id.etName)).setText(password);
        ShadowToast.reset();
        d.findViewById(R.id.tvLogin).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sharingSwitchAndLogOut() {
        // Turning sharing off needs a confirmation, while turning it back on at 727 needs none.
        main.findViewById(R.id.ivTrackSwitch).performClick();
        confirm("关闭开放位置后，你的好友将不能查看你的位置信息");
        sharing(false);
        main.findViewById(R.id.ivTrackSwitch).performClick();
        sharing(true);
        main.findViewById(R.id.tvLogout).performClick();
        confirm("确定退出登录？");
        assertTrue(main.isFinishing());
        // Logging out clears the cached user name and password to empty strings.
        assertEquals("", CacheUtils.getUserPassword().getUserName() + CacheUtils.getUserPassword().getPassword());
        follow(LoginActivity.class);
    }

    @Test
    public void deleteAccountChecksThePassword() {
        // R.id.logout opens the delete-account password dialog, unlike tvLogout, which logs out.
        main.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is dismissed and shown again before use, so the checks run on a dialog that
        // has been reshown.
        d.dismiss();
        d.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码不能为空", enter(d, ""));
        enter(d, "abc124");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        enter(d, "abc123");
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once deleted, the account cannot log in, and the server answers with its
        // wrong-credentials message.
        assertEquals("用户名或密码错误", call("login", "userName", phone, "password", "abc123").getMessage());
        assertTrue(main.isFinishing());
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        follow(LoginActivity.class);
    }

    @Test
    public void leavingWhileTheSharingStateLoadsOrSavesDoesNotCrash() throws Exception {
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class);
        // Turns sharing off, then opens a second MainActivity and its settings while that change
        // may still be in progress. No request made through either controller is expected to fail.
        assertEquals(new ArrayList<>(), failedRequests(() -> {
            main.findViewById(R.id.ivTrackSwitch).performClick();
            confirm("关闭开放位置后，你的好友将不能查看你的位置信息");
            other.setup().get().findViewById(R.id.tvSetting).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }, screen, other));
    }
}
