/*
 * Runs the registration screen, which checks a phone number and password and submits them through
 * RegisterInterface. It first fetches the server config on a network thread, and the answer comes
 * back as a ConfigEvent that sets isNeedVerification and shows or hides the verification-code row.
 * The code button checks the phone number and asks for an SMS code, and a successful SendSMSEvent
 * starts a 90-second countdown. The register button runs the field checks in a fixed order, then
 * calls one of two RegisterInterface methods depending on isNeedVerification, and the reply
 * arrives as a RegisterResponseBean. All replies come through EventBus on the main thread, so the
 * activity registers in initView and unregisters in onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.RegisterInterface;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.bean.eventbus.SendSMSEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.Map;

public class RegisterActivity extends BaseActivity {

    /**
     * Trimmed inputs captured by register(); loadRegister() reads username and password from here.
     */
    private String username;
    private String password;
    private String confirmPwd;
    private EditText username_edt;
    private EditText password_edt;
    private EditText confirm_edt;
    private TextView register;
    private TextView tvProtocol;
    private TextView tvNowLogin;
    /**
     * False until a ConfigEvent sets it; it decides both whether the code field is checked and
     * which register call is made.
     */
    private boolean isNeedVerification;

    private ConstraintLayout constraintVerification;
    private AppCompatEditText etVerification;
    private TextView tvVerification;
    private CheckBox checkBox;

    @Override
    protected void initView() {
        // Must come before loadConfigs, because the config reply reaches this screen only as an
        // EventBus event delivered to registered subscribers.
        EventBus.getDefault().register(this);
        setTitle("注册");
        showBack();
        initViews();
        loadConfigs();
    }

    private void initViews() {
        checkBox = findViewById(R.id.checkbox);
        constraintVerification = findViewById(R.id.constraintVerification);
        etVerification = findViewById(R.id.etVerification);
        tvVerification = findViewById(R.id.tvVerification);
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        confirm_edt = findViewById(R.id.con_edt);
        register = findViewById(R.id.register);
        tvNowLogin = findViewById(R.id.tvNowLogin);
        tvProtocol = findViewById(R.id.tvProtocol);

        // Hidden until a ConfigEvent reports that a code is needed.
        constraintVerification.setVisibility(View.GONE);

        findViewById(R.id.tvPrivacy).setOnClickListener(this);
        register.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvNowLogin.setOnClickListener(this);
        tvVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number gets its own toast before the phone-format check; progress is
                // shown only once both pass, and sendSMSEvent hides it.
                if (TextUtils.isEmpty(username_edt.getText().toString().trim())) {
                    Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppValidationMgr.isPhone(username_edt.getText().toString().trim())) {
                    T.showShort(context, getString(R.string.username_only_input_phone_number));
                    return;
                }
                showProgress();
                RegisterInterface.getVerificationCode(new SendSmsCodeDto(username_edt.getText().toString().trim()));
            }
        });
    }

    /**
     * Counts 90000 ms in 1000 ms steps; for example, a tick with 87400 ms left shows 87 seconds on
     * the disabled button, and onFinish enables it again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(90000, 1000) {

        public void onTick(long millisUntilFinished) {
            tvVerification.setEnabled(false);
            tvVerification.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        public void onFinish() {
            tvVerification.setEnabled(true);
            tvVerification.setText("获取验证码");
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        // tvVerification has its own listener, so it is not handled here; tvProtocol and tvPrivacy
        // open the same ProtocolActivity, and only the privacy link passes a "title" extra.
        switch (v.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.tvNowLogin:
                finish();
                break;
            case R.id.tvProtocol:
                intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.tvPrivacy:
                intent = new Intent(this, ProtocolActivity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The network check runs before any field is read, so going offline blocks submission
        // without a field message.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        username = username_edt.getText().toString().trim();
        password = password_edt.getText().toString().trim();
        confirmPwd = confirm_edt.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            T.showShort(this, getString(R.string.username_not_null));
            return;
        }
        else if (isNeedVerification) {
            String verificationCode = etVerification.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                T.showShort(this, getString(R.string.verification_code_not_null));
                return;
            }
            if (!TextUtils.isEmpty(verificationCode)) {
                if (verificationCode.length() != 4) {
                    T.showShort(this, getString(R.string.verification_code_wrong));
                    return;
                }
            }
        }
        // Checks run in order and the first failure shows a toast and stops: both fields filled,
        // each 6 to 16 characters, phone format, no special characters, the two equal, terms box
        // ticked; for example, "abc12" fails on the six-character minimum.
        if (TextUtils.isEmpty(password)) {
            T.showShort(this, getString(R.string.password_not_null));
            return;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_not_null));
            return;
        } else if (password.length() < 6) {
            T.showShort(this, getString(R.string.password_length_not_short_six));
            return;
        } else if (password.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        } else if (confirmPwd.length() < 6) {
            T.showShort(this, getString(R.string.confirm_password_length_not_short_six));
            return;
        } else if (confirmPwd.length() > 16) {
            T.showShort(this, getString(R.string.confirm_password_length_not_long_32));
            return;
        } else if (!AppValidationMgr.isPhone(username)) {
            T.showShort(this, getString(R.string.username_only_input_phone_number));
            return;
        } else if (AppValidationMgr.hasSpecialCharacter(password)) {
            T.showShort(this, getString(R.string.password_only_input_char_and_number));
            return;
        } else if (AppValidationMgr.hasSpecialCharacter(confirmPwd)) {
            T.showShort(this, getString(R.string.confirm_password_only_input_char_and_number));
            return;
        } else if (!confirmPwd.equals(password)) {
            T.showShort(this, getString(R.string.password_compare_fail));
            return;
        } else if (!checkBox.isChecked()) {
            T.showShort(this, "请阅读并勾选《隐私政策》及《用户协议》");
            return;
        }
        // Reached only when every check above has passed.
        loadRegister();
    }

    public void loadConfigs() {
        showProgress();
        // The request runs on the network executor, and its result is handed to the main thread
        // only through EventBus.
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> rsp = HttpUtils.getInstance().getService(CommonApiService.class).configs(new BaseDto());
            if (rsp != null && rsp.success() && rsp.getData() != null) {
                // Verification counts as required only when the value is exactly "true"; a missing
                // key or any other text gives false.
                String need_sms_verification_code = rsp.getData().get("need_sms_verification_code");
                EventBus.getDefault().post(new ConfigEvent().setNeedVerificationCode("true".equals(need_sms_verification_code)).setMsg(rsp.getMessage()));
            } else {
                // A failure with code 900 posts a TokenEvent instead of a ConfigEvent.
                if (rsp != null && 900 == rsp.getCode()) {
                    EventBus.getDefault().post(new TokenEvent());
                } else {
                    // No answer, or a failure with any other code, posts an empty ConfigEvent.
                    EventBus.getDefault().post(new ConfigEvent());
                }
            }
        });
    }

    /**
     * 注册请求
     */
    private void loadRegister() {
        // Uses the same flag as the checks in register(), so the SMS-code call is made only when
        // the code was validated.
        if (isNeedVerification) {
            RegisterInterface.registerBySmsCode(username, password, etVerification.getText().toString().trim());
        } else {
            RegisterInterface.loadRegister(username, password);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loadConfigsEvent(ConfigEvent event) {
        // Ends the progress started in loadConfigs; a null event leaves the flag at its previous
        // value, and the row visibility is set again either way.
        hideProgress();
        if (event != null) {
            isNeedVerification = event.isNeedVerificationCode();
        }
        constraintVerification.setVisibility(isNeedVerification ? View.VISIBLE : View.GONE);
    }

    /**
     * 短信验证码
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void sendSMSEvent(SendSMSEvent event) {
        // Hides the progress shown by the code button; success starts the countdown, failure shows
        // the reply message, and a null event re-enables the button.
        hideProgress();
        if (event != null) {
            if (event.isSuccess()) {
                countDownTimer.start();
            } else {
                Toast.makeText(this, "" + event.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } else {
            tvVerification.setEnabled(true);
        }
    }

    /**
     * @param bean 注册
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(RegisterResponseBean bean) {
        // A result code of "0" means success, so the screen closes and returns to the previous
        // one; any other code shows the server's message.
        if ("0".equals(bean.getHead().getResultCode())) {
            T.showShort(this, "注册成功!");
            finish();
        } else {
            T.showShort(this, bean.getHead().getResultMsg());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from touching views after destruction, and
        // unregistering stops events from reaching this dead activity.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }
}
