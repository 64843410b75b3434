/*
 * Tests the friend screen against the stub server. The list shows each friend's remark, number and
 * a view-location action. The add dialog checks its input before sending a friend request, and
 * tapping a friend sends a location request. addDialog() walks the two-step add flow, a confirm
 * AlertDialog and then addFriendDialog, and presses add with the given number. The last test
 * recreates the list fragment and leaves the screen while its request hangs, expecting no crash on
 * other threads.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.dialog.addFriendDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The friend list, the add-friend dialog and asking a friend for their location. */
public class FriendTest extends AppHarness {

    private Dialog addDialog(FriendActivity screen, String phone) {
        screen.findViewById(R.id.ll_add_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof addFriendDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.btn_add).performClick();
        return dialog;
    }

    @Test
    public void listsAddsAndAsksForALocation() {
        String me = newUser(), friend = newUser(), other = newUser();
        befriend(me, friend);
        loggedIn(me);
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 1);
        // 老王 is the remark that befriend() sends, so the row reads remark, then number, then the
        // action label.
        assertEquals(Arrays.asList("老王", friend, "查看位置"), texts(list));
        addDialog(screen, other);
        waitFor(() -> toast("发送请求成功，请稍后刷新好友列表"));
        // The server records pushes per user. A successful add leaves a friendRequest push for the
        // added number.
        assertEquals("friendRequest", server.takePushes(other).get(0).type);
        list.getChildAt(0).performClick();
        // Tapping a friend row opens a confirm dialog. Its OK sends the request, which arrives as
        // a locationRequest push to that friend.
        waitFor(() -> dialogTexts().contains("发送"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        waitFor(() -> toast("已发送请求"));
        assertEquals("locationRequest", server.takePushes(friend).get(0).type);
    }

    @Test
    public void addDialogChecksInOrder() {
        String me = newUser();
        loggedIn(me);
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.addContainer).getVisibility() == View.VISIBLE);
        Dialog dialog = addDialog(screen, "");
        EditText phone = dialog.findViewById(R.id.et_phone);
        // An empty number is reported as an error on the field itself, not as a toast.
        assertEquals("请输入朋友手机号码", phone.getError().toString());
        // The other checks are reported by toast, in this order: a number too short to be valid,
        // then the user's own number.
        String[][] cases = {{"1380013", "请输入正确的手机号码"}, {me, "不能添加自己为好友"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            dialog.findViewById(R.id.btn_add).performClick();
            assertTrue(c[1], toast(c[1]));
        }
        // No user is registered under this number in these tests. The add dialog stays open and
        // shows its not-installed row, while a NotInstallTipsDialog opens on top.
        phone.setText("13999999999");
        dialog.findViewById(R.id.btn_add).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotInstallTipsDialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvNotInstall).getVisibility());
    }

    @Test
    public void aRecreatedListStillLoadsAndLeavingDuringTheShareCheckDoesNotCrash() throws Exception {
        String me = newUser();
        befriend(me, newUser());
        loggedIn(me);
        ActivityController<FriendActivity> screen = Robolectric.buildActivity(FriendActivity.class).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        Fragment friends = fm.findFragmentById(R.id.fragment_container);
        // Detaching and reattaching rebuilds the fragment's view, so the list must load again into
        // the new RecyclerView.
        fm.beginTransaction().detach(friends).commitNow();
        fm.beginTransaction().attach(friends).commitNow();
        RecyclerView list = screen.get().findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 1);
        // The click starts a request to a server that never answers, and the screen is then
        // destroyed. failedRequests returns whatever crashed on other threads, which must be
        // nothing.
        assertEquals(new ArrayList<>(), failedRequests(() -> list.getChildAt(0).performClick(), screen));
    }
}
