package com.elnorex.phonelocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.service.PhoneLocationService;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Runs the app under Robolectric against a stub server started in-process on a free port: points the app's
 * SERVER_URL setting at it, hands the location service's binder to bindService as Android would, waits for
 * the app's answers and reads its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static StubServer server;
    private static int nextPhone = 1000;
    protected Application app;

    @Before
    public void startApp() {
        if (server == null) {
            server = StubServer.start(0);
        }
        app = RuntimeEnvironment.getApplication();
        serverPort(server.port());
        bindLocationService(app);
    }

    private void serverPort(int port) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SERVER_URL", "http://127.0.0.1:" + port + "/");
    }

    /**
     * Runs start while the server takes requests but answers none, leaves (destroys) the screens given,
     * then lets the requests fail as a lost network would. Returns what crashed on other threads.
     */
    protected List<Throwable> failedRequests(Runnable start, ActivityController<?>... leave) throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try (ServerSocket silent = new ServerSocket(0)) {
            serverPort(silent.getLocalPort());
            start.run();
            for (ActivityController<?> screen : leave) {
                screen.pause().stop().destroy();
            }
        }
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(null);
        return crashes;
    }

    @After
    public void dropOpenActivities() throws Exception {
        // Activities left open by a test stay subscribed to the app-wide bus and own the shared progress
        // dialog; the next test gets a new bus and dialog.
        clear(EventBus.class, "defaultInstance");
        clear(BaseActivity.class, "loadingDialog");
    }

    private static void clear(Class<?> owner, String staticField) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Hands the location service's binder to bindService, as Android would. */
    public static void bindLocationService(Application app) {
        PhoneLocationService service = Robolectric.setupService(PhoneLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PhoneLocationService.class), service.onBind(new Intent()));
    }

    /** Registers a new user on the server (with its SMS code) and returns the phone number. */
    protected static String newUser() {
        String phone = "1380013" + (nextPhone++);
        call("sendSmsCode", "phone", phone);
        call("register", "userName", phone, "password", "abc123", "smsCode", server.smsCode(phone));
        return phone;
    }

    /** Logs a user in as a finished login would: login data and credentials stored. */
    protected static String loggedIn(String phone) {
        DataResponse<LoginVO> rsp = call("login", "userName", phone, "password", "abc123");
        CacheUtils.setLoginData(rsp.getData());
        CacheUtils.setUserNamePassword(phone, "abc123");
        return rsp.getData().getToken();
    }

    protected static String token(String phone) {
        return call("login", "userName", phone, "password", "abc123").getData().getToken();
    }

    /** Makes two users friends through the server: a asks, b accepts. */
    protected static void befriend(String a, String b) {
        call("requestFriend", "token", token(a), "otherUserName", b, "friendRemark", "老王");
        String id = JsonParser.parseString(server.takePushes(b).get(0).message).getAsJsonObject().get("id").getAsString();
        call("processRequest", "token", token(b), "requestId", id, "accept", "true");
        server.takePushes(a);
    }

    protected static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** A private field's value, for state the app keeps without a getter. */
    protected static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Calls the server's API with the given fields; the answer is parsed as a DataResponse of LoginVO. */
    protected static DataResponse<LoginVO> call(String api, String... fields) {
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            body.put(fields[i], fields[i + 1]);
        }
        return HttpUtils.getInstance().post(api, body, new TypeToken<DataResponse<LoginVO>>() { }.getType());
    }

    /** Lets background requests finish and runs what they post to the main thread, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the next activity the app starts, and starts it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** The texts of the visible views under root, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts of the dialog shown last, or an empty list. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return new ArrayList<>();
        }
        return texts(dialog.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
