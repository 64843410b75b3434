/*
 * Asks for the account password to delete the account, shows progress while the request is out,
 * and closes on success. onLogout checks the input and calls LoginInterface.logoutAccount. The
 * dialog learns the result from a DeleteUserEvent, which logoutEvent handles on the main thread.
 * EventBus registration follows the dialog's window: it registers at construction and on each
 * attach, and unregisters on detach. The optional LogoutListener hears only about success.
 */
package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.bean.eventbus.DeleteUserEvent;
import com.elnorex.phonelocation.util.ScreenUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private EditText etName;

    public interface LogoutListener {

        void onLogoutSuccess();
    }

    private LogoutListener logoutListener;

    public LogoutDialog setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
        return this;
    }

    public LogoutDialog(Context context) {

        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    private Context context;

    private void init() {
        // Registering in the constructor lets the dialog receive events before its first show; the
        // isRegistered check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_logout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            layoutParams = window.getAttributes();
        }
        if (layoutParams != null) {
            double screenWidth = ScreenUtils.getScreenWidth(context);
            // The width is 90% of the screen, truncated to int, so a 1080 px screen gives 972 px.
            layoutParams.width = (int) (screenWidth * 0.9);
            window.setAttributes(layoutParams);
        }
        etName = findViewById(R.id.etName);

        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvClose).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void logoutEvent(DeleteUserEvent event) {
        // Progress is hidden before the null check, so any incoming event clears it.
        hideProgress();
        if (event == null) {
            return;
        }
        if (!event.isSuccess()) {
            // On failure the server message is shown; the empty-string prefix turns a null message
            // into the text "null" instead of throwing.
            Toast.makeText(context, "" + event.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // On success the order is toast, then the listener, then dismiss; dismissal detaches
            // the window and so unregisters from EventBus.
            Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
            if (logoutListener != null) {
                logoutListener.onLogoutSuccess();
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.tvClose) {
            dismiss();
        } else if (id == R.id.tvLogin) {
            // Surrounding spaces are trimmed, so a password of only spaces counts as empty.
            onLogout(etName.getText().toString().trim());
        }
    }

    private void onLogout(String password) {
        if (TextUtils.isEmpty(password)) {
            etName.setError("");
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Progress stays visible until a DeleteUserEvent arrives, since only logoutEvent hides it.
        showProgress();
        LoginInterface.logoutAccount(password);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A dismissed dialog that is shown again registers again, so it still receives the result.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register calls in init and onAttachedToWindow, so a detached dialog stops
        // receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
