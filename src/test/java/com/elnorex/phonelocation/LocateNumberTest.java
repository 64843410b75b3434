/*
 * Tests locating a phone number typed on the home screen. The number is checked first, then the
 * app decides whether the user may locate it, then the server result is shown. paid rewrites the
 * cached login so that its only feature is LOCATION with a chosen expiry, which lets one test move
 * from no VIP to expired VIP to a valid one. The other helpers open the home screen in charged
 * mode and wait for the dialog that a locate attempt produces. MainScreenTest.main is used to open
 * the home screen, so location permissions are granted first.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Locating a phone number from the home screen, behind the pay wall and the first-free trial. */
public class LocateNumberTest extends AppHarness {

    /**
     * Replaces the user features of the cached LoginVO with a single LOCATION entry and writes it
     * back with setLoginData, so later checks read the new expiry. The tests pass a time 1 ms in
     * the past (expired) and Long.MAX_VALUE (never expires).
     */
    static void paid(long expireTime) {
        UserFeatureVO feature = new UserFeatureVO();
        feature.setFeature("LOCATION");
        feature.setExpireTime(expireTime);
        LoginVO login = CacheUtils.getLoginData();
        login.setUserFeatures(Collections.singletonList(feature));
        CacheUtils.setLoginData(login);
    }

    static Activity chargedHome() {
        // Sets cityFree to false before the screen is built, so the charged path, with its trial
        // and pay wall, is what gets tested.
        SharePreferenceUtils.put("cityFree", false);
        return MainScreenTest.main().get();
    }

    private static void click(Activity home, String number) {
        ((EditText) home.findViewById(R.id.etPhone)).setText(number);
        home.findViewById(R.id.tvLocation).performClick();
    }

    /**
     * Waits until some dialog shows the expected text, because the answer arrives from the stub
     * server after the click, then returns the newest dialog.
     */
    static Dialog locate(Activity home, String number, String shown) {
        click(home, number);
        waitFor(() -> dialogTexts().contains(shown));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstFreeTrialFindsARegisteredNumber() {
        // other is registered but never logged in, so it is a known account that is not a friend.
        String other = newUser();
        loggedIn(newUser());
        locate(chargedHome(), other, "首次免费体验").findViewById(R.id.bt_ok).performClick();
        waitFor(() -> dialogTexts().contains("对方已安装本应用，是否添加对方为好友？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertEquals(other, follow(FriendActivity.class).getIntent().getStringExtra(FriendActivity.EXTRA_BEAN));
    }

    @Test
    public void numberChecks() {
        String me = newUser();
        loggedIn(me);
        Activity home = chargedHome();
        // Each pair is an input and its toast: empty, a 7-digit number, then the user's own
        // number. Each toast is read straight after the click, with no waiting.
        for (String[] check : new String[][]{{"", "请输入手机号码"}, {"1380013", "请输入正确的手机号码"},
                {me, "请勿定位本用户号码"}}) {
            click(home, check[0]);
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void payWallThenNotFriendAnswers() {
        String friend = newUser(), me = newUser(), token = loggedIn(friend);
        call("requestFriend", "token", token, "otherUserName", me);
        long id = HttpUtils.createGson().fromJson(server.takePushes(me).get(0).message, JPushBean.class).getId();
        call("processRequest", "token", loggedIn(me), "requestId", "" + id, "accept", "true");
        Activity home = chargedHome();
        click(home, "13912345678");
        // The free trial is already reported as used on the first attempt, and this toast leads to
        // PayActivity.
        waitFor(() -> "首次免费体验已使用，需要开通VIP才可继续使用".equals(ShadowToast.getTextOfLatestToast()));
        follow(PayActivity.class);
        // A feature that expired 1 ms ago still sends the user to PayActivity.
        paid(System.currentTimeMillis() - 1);
        click(home, "13912345678");
        follow(PayActivity.class);
        // With a never-expiring feature, an unregistered number shows the not-installed dialog,
        // which carries an image, and the accepted friend shows the friend-list dialog.
        paid(Long.MAX_VALUE);
        Dialog notInstalled = locate(home, "13912345678", "对方还未安装本软件");
        assertNotNull(((ImageView) notInstalled.findViewById(R.id.imageView)).getDrawable());
        locate(home, friend, "对方已在好友列表，可在好友列表查看定位").findViewById(R.id.tvOk).performClick();
        follow(FriendActivity.class);
    }
}
