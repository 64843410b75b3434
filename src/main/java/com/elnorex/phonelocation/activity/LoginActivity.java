/*
 * Checks phone-number and password input, sends the login request, and waits for the result on the
 * EventBus. initView registers the subscriber first, then binds views, then initData fills the
 * fields from cached credentials and submits at once when both are present. Registration must come
 * before that automatic submit, or its response would be missed. A response with result code "0"
 * opens the main screen and closes this one; any other response with a header shows its message.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.MainActivity;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {

    private EditText username_edt;
    private EditText password_edt;
    private TextView login_btn;
    private String username;
    private String password;

    private CheckBox checkBox;
    private TextView register;
    private TextView tvProtocol;

    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        setTitle(PublicUtil.getAppName());
        initViews();
        initData();
    }

    /**
     * 填写帐号密码
     */
    private void initData() {

        username = CacheUtils.getUserPassword().getUserName();
        password = CacheUtils.getUserPassword().getPassword();

        username_edt.setText(username);
        password_edt.setText(password);

        // The automatic login goes through every check in onLogin, including the agreement
        // checkbox, so it stops with a toast if the box is not ticked.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
            onLogin();
    }

    private void initViews() {
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        login_btn = findViewById(R.id.login);
        tvProtocol = findViewById(R.id.tvProtocol);
        register = findViewById(R.id.register);
        checkBox = findViewById(R.id.checkbox);
        findViewById(R.id.tvPrivacy).setOnClickListener(this);

        login_btn.setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login:
                onLogin();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tvProtocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.tvPrivacy:
                Intent intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
        }
    }

    /**
     * 登录提交
     */
    private void onLogin() {
        // The network check comes first, before any field is read.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }

        // Values are re-read from the fields and trimmed, so edits made after initData are the
        // ones submitted.
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        }
        // Checks run in order and the first failure returns; for example "12345" fails here on
        // length before the phone-format check, and a password is accepted only at 6 to 16
        // characters.
        if (username.length() < 6) {
            T.showShort(this, getString(R.string.username_length_not_short_six));
            return;
        }

        if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        }

        if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        }

        if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        }

        if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        }
        // The agreement checkbox is checked last, after all field rules pass.
        if (!checkBox.isChecked()) {
            T.showShort(this, "请阅读并勾选《隐私政策》及《用户协议》");
            return;
        }

        login();
    }

    /**
     * 登录
     */
    private void login() {
        // The progress indicator stays up until loginEventBus hides it when the response arrives.
        showProgress();
        LoginInterface.Login(username, password);
    }


    /**
     * EventBus
     *
     * @param loginResponseBean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginEventBus(LoginResponseBean loginResponseBean) {

        // Success is the string result code "0"; a response with a null head shows nothing but
        // still hides the progress.
        if (loginResponseBean.getHead() != null && "0".equals(loginResponseBean.getHead()
                .getResultCode())) {

            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else if (loginResponseBean.getHead() != null) {
            T.showShort(LoginActivity.this, loginResponseBean.getHead().getResultMsg());

            // Only this exact server message clears the password field; other failures keep it.
            if ("用户名或密码错误".equals(loginResponseBean.getHead().getResultMsg())) {
                password_edt.setText(null);
            }
        }
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops login responses from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
