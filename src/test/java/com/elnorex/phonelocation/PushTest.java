/*
 * Tests that a push relayed through the JPush message-received broadcast makes the current screen
 * show the right dialog, and that the dialog's answer reaches the server. deliver takes the pushes
 * queued for an alias and rebroadcasts them, and answered waits for the first push sent back to
 * the other user. One test runs a whole exchange with FriendActivity open: friend request,
 * location request, reply to a location request, then sharing being turned off, which closes the
 * LocationActivity opened by the reply.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.LocationActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/** Pushes reach the JPush receiver and the showing screen answers them. */
public class PushTest extends AppHarness {

    private void deliver(String alias) {
        // takePushes is used as a queue, so each push is delivered only once.
        for (StubServer.Push push : server.takePushes(alias)) {
            // The intent is limited to the app's own package and carries the push type as title
            // and its body as message.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_TITLE, push.type).putExtra(JPushInterface.EXTRA_MESSAGE, push.message));
        }
        // Idling lets the receiver and any dialog it posts run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String answered(String alias) {
        List<StubServer.Push> got = new ArrayList<>();
        // Polls until at least one push is collected, since addAll returns true only when
        // something was added.
        waitFor(() -> got.addAll(server.takePushes(alias)));
        return got.get(0).toString();
    }

    @Test
    public void friendRequestLocationReplyAndSharingOff() {
        String me = newUser(), friend = newUser();
        loggedIn(me);
        Robolectric.buildActivity(FriendActivity.class).setup();
        String token = token(friend);
        call("requestFriend", "token", token, "otherUserName", me);
        deliver(me);
        assertTrue(dialogTexts().contains(friend + "\t请求添加您为好友"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        assertTrue(answered(friend).contains("ACCEPT"));
        call("requestGetLocation", "token", token, "otherUserName", me, "requestCode", "7");
        deliver(me);
        assertTrue(dialogTexts().contains("(" + friend + ")请求获取您的位置，是否同意"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Agreeing to a location request sends a reply whose JSON has agreement set to true.
        assertTrue(answered(friend).contains("\"agreement\":true"));
        call("replyGetLocation", "token", token, "friendUserName", me, "agree", "true");
        deliver(me);
        assertTrue(dialogTexts().contains("(" + friend + ")同意了您的查看位置请求，您可以立即查看他的位置"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        // Confirming the agreed reply opens LocationActivity for that friend.
        LocationActivity location = follow(LocationActivity.class);
        assertEquals(friend, location.getIntent().getStringExtra(LocationActivity.EXTRA_BEAN));
        call("setShareMyLocation", "token", token, "share", "false");
        deliver(me);
        assertTrue(dialogTexts().contains(friend + " 关闭了开放位置，您不能再查看该好友的位置信息。"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(location.isFinishing());
    }
}
