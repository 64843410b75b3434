/*
 * Tests MainActivity with a pending friend request waiting for the user. main grants both location
 * permissions and builds the activity, and other test classes reuse it to open the home screen.
 * asked has one user send a given number of friend requests to a second user, logs in as the
 * second user and waits for the request dialog. Accepting a request pushes ACCEPT back and starts
 * PhoneLocationService. Refusing the first of two requests from the same user answers both, with
 * no second dialog.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.FragmentManager;

import com.elnorex.phonelocation.service.PhoneLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** The main screen, its tabs and the queue of pending friend requests. */
public class MainScreenTest extends AppHarness {
    private MainActivity main;

    static ActivityController<MainActivity> main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private String asked(int times) {
        // token is the asker's, so the requestFriend calls below are made as the asker.
        String asker = newUser(), me = newUser(), token = loggedIn(asker);
        for (int i = 0; i < times; i++) {
            call("requestFriend", "token", token, "otherUserName", me);
        }
        loggedIn(me);
        main = main().get();
        // Polled because the pending requests are fetched from the stub server after setup.
        waitFor(() -> dialogTexts().contains(asker + "\t请求添加您为好友"));
        return asker;
    }

    @Test
    public void showsTabsAndAnswersAPendingRequest() {
        String asker = asked(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitFor(() -> server.takePushes(asker).toString().contains("ACCEPT"));
        assertEquals(PhoneLocationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        main.findViewById(R.id.tvSetting).performClick();
        FragmentManager fm = main.getSupportFragmentManager();
        // The home fragment is hidden and setting shown under the tags "home" and "setting". The
        // wait covers the asynchronous fragment transaction.
        waitFor(() -> fm.findFragmentByTag("home").isHidden());
        assertTrue(fm.findFragmentByTag("setting").isVisible());
    }

    @Test
    public void laterRequestOfAnAnsweredUserGetsTheSameAnswerWithoutADialog() {
        String asker = asked(2);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tvCancel).performClick();
        List<StubServer.Push> replies = new ArrayList<>();
        // addAll returns false when no new push was taken, so the lambda keeps collecting across
        // polls until exactly two replies have gathered.
        waitFor(() -> replies.addAll(server.takePushes(asker)) && replies.size() == 2);
        replies.forEach(push -> assertTrue(push.message.contains("\"DENIED\"")));
        // The newest dialog is still the one answered, so the repeated request was answered
        // without a second dialog.
        assertSame(first, ShadowDialog.getLatestDialog());
    }
}
