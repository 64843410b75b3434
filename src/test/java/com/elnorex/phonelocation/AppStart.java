/*
 * A launcher rather than a check. Under Robolectric it opens the welcome screen, accepts the
 * privacy dialog, follows to the login screen and prints the visible texts of each. With the
 * app.user property set it also fills in the login form, then prints either the resulting toast or
 * the MainActivity screen. It does not extend AppHarness, so it talks to whatever server the
 * manifest's SERVER_URL names.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (README): Robolectric, the host, launches the manifest's launcher activity against the
 * running stub server (the manifest's SERVER_URL) and prints what each screen shows. Run by name only:
 * mvn -q test -Dtest=AppStart [-Dapp.user=PHONE -Dapp.password=PASSWORD]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Without this, the app's bindService call would get no binder for the location service
        // under Robolectric.
        AppHarness.bindLocationService(RuntimeEnvironment.getApplication());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show("Welcome", welcome);
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("[Privacy dialog] " + AppHarness.dialogTexts());
        // Accepting the privacy dialog is what moves on to login. follow() fails if any activity
        // other than LoginActivity is started.
        privacy.findViewById(R.id.btOpen).performClick();
        LoginActivity login = AppHarness.follow(LoginActivity.class);
        show("Login", login);
        String user = System.getProperty("app.user");
        // Without app.user the run stops at the login screen.
        if (user == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.account_edt)).setText(user);
        ((EditText) login.findViewById(R.id.pwd_edt)).setText(System.getProperty("app.password", ""));
        // performClick toggles the checkbox, so this assumes it starts unticked.
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login).performClick();
        // Login ends either in a toast or in a started activity. Waiting for whichever comes first
        // avoids the full 15-second timeout, and any toast is printed as the outcome.
        AppHarness.waitFor(() -> ShadowToast.getLatestToast() != null
                || org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // With no toast, the started activity must be MainActivity or follow() throws.
        show("Main", AppHarness.follow(MainActivity.class));
    }

    private static void show(String name, Activity activity) {
        System.out.println("[" + name + "] " + AppHarness.texts(activity.getWindow().getDecorView()));
    }
}
