/*
 * Runs the full-screen splash screen, which decides where the app goes at launch. On first launch
 * it shows a privacy dialog: consent stores a flag and starts autoLogin, and rejecting closes the
 * screen. autoLogin records a start time and either logs in with cached credentials or requests
 * the config through WelecomeInterface. When an AutoLoginEvent arrives, loginEventBus starts app
 * data and posts a delayed handler message, so the splash stays up at least 1500 ms from
 * autoLogin. It then opens MainActivity or LoginActivity.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.WelecomeInterface;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.dialog.PrivacyDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.PermissionUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class WelcomeActivity extends BaseActivity {
    /**
     * Created in initView and cleared in onDestroy; it carries the delayed navigation messages.
     */
    private Handler handler;
    /**
     * Time autoLogin started, used to work out how long the splash must still stay up.
     */
    private long mTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both window calls come before super.onCreate so they take effect before any content view
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
    }

    private void showPermissionDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnItemClickListener(new PrivacyDialog.OnItemClickListener() {
            @Override
            public void onConsent() {
                // Storing the flag skips this dialog on later launches.
                SharePreferenceUtils.put("is_read_protocol", true);
                autoLogin();
            }

            @Override
            public void onReject() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void initView() {
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                Intent intent = new Intent();
                // A message with what 0 means no credentials were cached, so it opens the login
                // screen; what 1 opens the main screen only if the event reports success, else the
                // login screen.
                switch (msg.what) {
                    case 0:
                        WelecomeInterface.newDeviceUser();
                        intent.setClass(WelcomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        WelecomeInterface.newDeviceUser();
                        AutoLoginEvent event = (AutoLoginEvent) msg.obj;
                        if (event != null && event.isSuccess()) {
                            intent.setClass(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            intent.setClass(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
            }
        };
        EventBus.getDefault().register(this);
        TextView tvName = findViewById(R.id.tvName);
        tvName.setText(PublicUtil.getAppName());
        TextView tvVersionName = findViewById(R.id.tvVersionName);
        tvVersionName.setText("V" + PublicUtil.getVersionName());
        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);
        // Defaults to false, so the privacy dialog appears on the first launch.
        boolean isReadProtocol = (boolean) SharePreferenceUtils.get("is_read_protocol", false);
        if (isReadProtocol) {
            autoLogin();
        } else {
            showPermissionDialog();
        }
    }

    private void autoLogin() {
        mTime = System.currentTimeMillis();
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        // Without a full cached username and password, only the config is requested; otherwise a
        // login runs with the stored values.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            WelecomeInterface.getConfig();
        } else {
            WelecomeInterface.Login(userName, password);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(AutoLoginEvent event) {
        // On deep-customized systems, app data starts only once the location-permission flag is
        // stored; on other systems it always starts.
        if (PermissionUtil.isDeepCustomizationSystem()) {
            if ((boolean) SharePreferenceUtils.get("IS_GET_LOCATION_PERMISSION", false)) {
                MyApplication.initData(getApplicationContext());
            }
        } else {
            MyApplication.initData(getApplicationContext());
        }
        int messWhat = 0;
        String userName = CacheUtils.getUserPassword().getUserName();
        String password = CacheUtils.getUserPassword().getPassword();
        // The message kind depends on whether credentials are cached now, not on the event itself.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            messWhat = 1;
        }

        // For example, an event 400 ms after autoLogin waits 1100 ms more; one after 2000 ms gives
        // -500, which is clamped to 0.
        long time = 1500 - (System.currentTimeMillis() - mTime);

        // Drops any pending message of the same kind, so only the latest event leads to
        // navigation.
        handler.removeMessages(messWhat);
        Message message = new Message();
        message.what = messWhat;
        message.obj = event;
        handler.sendMessageDelayed(message, time < 0 ? 0 : time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending messages stops a delayed navigation from firing after the activity
            // is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // 注视抛弃返回键
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_welcome;
    }
}
