/*
 * Robolectric tests of what WelcomeActivity does at launch, driven from its privacy dialog.
 * Accepting the dialog stores the consent flag and leads to LoginActivity. Closing it finishes the
 * welcome screen. With a logged-in user and the flag already set, the launch goes straight to
 * MainActivity.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's privacy dialog, then auto-login or login. */
public class LaunchTest extends AppHarness {

    @Test
    public void firstLaunchAsksConsentThenOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Index 1 of the collected texts is expected to be the version label, so this check
        // depends on the order in which the layout's text views are gathered.
        assertEquals("V1.0", texts(welcome.getWindow().getDecorView()).get(1));
        // The latest dialog after setup is the privacy dialog, and btOpen is its accept button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btOpen).performClick();
        // This stored flag is the same key that storedCredentialsLogInByThemselves presets before
        // launching.
        assertTrue((boolean) SharePreferenceUtils.get("is_read_protocol", false));
        follow(LoginActivity.class);
    }

    @Test
    public void rejectingThePrivacyDialogCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btClose).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void storedCredentialsLogInByThemselves() {
        loggedIn(newUser());
        // The launch runs as a returning user who has already consented, like the state the first
        // test leaves behind after accepting.
        SharePreferenceUtils.put("is_read_protocol", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        follow(MainActivity.class);
    }
}
