/*
 * Shows the settings screen. It binds the rows and switches from fragment_setting, fills in the
 * user name, version, support contact and VIP badge, and routes every click through onClick. The
 * location-sharing switch is backed by the isSwitch field: requestGetShareApi loads it from the
 * server when the view is created, and requestSetShareApi flips it after a successful update. Both
 * requests make the network call on a new thread and hand the result back with runOnUiThread,
 * where setSwitch repaints the icon and caption. Both logout paths run the same steps: stop push,
 * exitApp, clear stored credentials, reset IS_FIRST_LOCATION and open LoginActivity.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.LogoutDialog;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.jpush.PhoneLocationJpushManager;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;

public class SettingFragment extends BaseFragment {

    private ImageView ivTrackSwitch;
    private TextView tvTrackSwitchDescribe;
    private AppCompatCheckBox radioButton;
    private RelativeLayout protocolRelative;
    private RelativeLayout aboutRelative;
    private RelativeLayout yinsiRelative;
    private ImageView ivVIP;
    /**
     * Local copy of the server's location-sharing state. It is false until requestGetShareApi
     * succeeds, and it decides which request a tap on ivTrackSwitch sends.
     */
    private boolean isSwitch;
    private TextView tvLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // initView must run before the share request starts, because the request's callback calls
        // setSwitch, which touches ivTrackSwitch and tvTrackSwitchDescribe.
        initView(view);
        requestGetShareApi();
        return view;
    }

    public void initView(View view) {

        ivTrackSwitch = view.findViewById(R.id.ivTrackSwitch);
        tvTrackSwitchDescribe = view.findViewById(R.id.tvTrackSwitchDescribe);
        radioButton = view.findViewById(R.id.radioButton);
        protocolRelative = view.findViewById(R.id.protocolRelative);
        aboutRelative = view.findViewById(R.id.aboutRelative);
        yinsiRelative = view.findViewById(R.id.yinsiRelative);
        ivVIP = view.findViewById(R.id.ivVIP);
        tvLogout = view.findViewById(R.id.tvLogout);

        // The fragment itself is the click listener for every row, so each id registered here
        // needs a matching case in onClick.
        view.findViewById(R.id.rlInfo).setOnClickListener(this);
        view.findViewById(R.id.rlSdk).setOnClickListener(this);
        ivTrackSwitch.setOnClickListener(this);
        protocolRelative.setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        yinsiRelative.setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);

        TextView tvQQ = view.findViewById(R.id.tvQQ);
        tvQQ.setText(PublicUtil.metadata("KEFU_QQ"));


        TextView tvName = view.findViewById(R.id.tvName);
        tvName.setText(CacheUtils.getUserPassword().getUserName());
        TextView tvVersion = view.findViewById(R.id.tvVersion);

        tvVersion.setText(PublicUtil.getVersionName());

        // The ic_vip_n badge is shown only when the LOCATION feature is not usable and payment is
        // required. For example, isNeedPay true with canUse false gives ic_vip_n, while canUse
        // true gives ic_vip.
        ivVIP.setImageDrawable(!CacheUtils.canUse(FeatureEnum.LOCATION) && FreeExpireHelp.isNeedPay()
                ? getResources().getDrawable(R.drawable.ic_vip_n)
                : getResources().getDrawable(R.drawable.ic_vip));
        // When no payment is required the badge is INVISIBLE rather than GONE, so it still keeps
        // its layout space.
        ivVIP.setVisibility(FreeExpireHelp.isNeedPay() ? View.VISIBLE : View.INVISIBLE);



        // Every check change is written straight to the is_save_history preference.
        radioButton.setOnCheckedChangeListener(
                (buttonView, isChecked) -> SharePreferenceUtils.put("is_save_history",
                        isChecked)
        );

    }

    @Override
    public void onClick(View v) {
        // BaseFragment handles the click first. The switch below then handles this screen's ids,
        // and unmatched ids fall through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlInfo:
                // The same ProtocolActivity serves several rows; the title extra is all that sets
                // this launch apart from the SDK, privacy and plain protocol rows.
                Intent intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("title", "个人信息收集清单");
                startActivity(intent);
                break;
            case R.id.rlSdk:
                Intent sdkIntent = new Intent(context, ProtocolActivity.class);
                sdkIntent.putExtra("title", "第三方SDK共享清单");
                startActivity(sdkIntent);
                break;
            case R.id.ivTrackSwitch:
                // Turning sharing off asks for confirmation first; turning it on sends the request
                // at once.
                if (isSwitch) {
                    new DialogTextViewBuilder.Builder(context, "关闭开放位置", "关闭开放位置后，你的好友将不能查看你的位置信息", "是")
                            .twoButton("否").listener(new DialogTextViewBuilder.ListenerRealize() {

                        @Override
                        public void oneClick() {
                            // Only oneClick is overridden here, and only it sends the request to
                            // stop sharing.
                            requestSetShareApi(false);
                        }
                    }).build(true);
                } else {
                    requestSetShareApi(true);
                }

                break;
            case R.id.protocolRelative:
                // Launched with no title extra, unlike the other ProtocolActivity launches.
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            case R.id.yinsiRelative:
                Intent privacyIntent = new Intent(context, ProtocolActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                startActivity(privacyIntent);
                break;
            case R.id.logout:
                // Unlike tvLogout, this row uses LogoutDialog, which reports success through
                // onLogoutSuccess. The cleanup inside mirrors the confirm step of logoutDialog.
                LogoutDialog dialog = new LogoutDialog(requireActivity());
                dialog
                        .setLogoutListener(new LogoutDialog.LogoutListener() {
                            @Override
                            public void onLogoutSuccess() {
                                // Passing false stops the push service rather than resuming it, so
                                // the logged-out device stops receiving pushes.
                                PhoneLocationJpushManager.unRegisterJpushManager(SettingFragment.this.context, false);

                                MyApplication.exitApp();
                                // An empty name and password mean no stored user. When
                                // registerJpushManager later finds the empty name, it sets a null
                                // alias and stops push.
                                CacheUtils.setUserNamePassword("","");
                                SharePreferenceUtils.put("IS_FIRST_LOCATION", true);
                                SettingFragment.this.startActivity(new Intent(SettingFragment.this.context, LoginActivity.class));
                            }
                        }).show();

                break;
        }
    }

    private void requestGetShareApi() {
        // The progress indicator stays up until the UI-thread callback hides it, whatever the
        // outcome.
        showProgress();
        // The service call returns its result directly, so it runs on a plain new thread; the UI
        // is touched only inside runOnUiThread.
        new Thread(() -> {
            // Queries by the user name in the login data, not the stored credentials that initView
            // uses for tvName.
            DataResponse<Boolean> dataResponse = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName()));
            runOnUiThread(() -> {
                hideProgress();
                // A null response gets a generic retry message, and a response with success false
                // shows the server's own message. In both cases isSwitch keeps its old value.
                if (dataResponse == null) {
                    T.show(context, "请求失败，请重试");
                } else if (!dataResponse.success()) {
                    T.show(context, dataResponse.getMessage());
                } else {
                    // Unboxes the Boolean from the response into the flag before repainting.
                    isSwitch = dataResponse.getData();
                    setSwitch();

                }
            });
        }).start();
    }

    private void requestSetShareApi(boolean value) {
        showProgress();
        new Thread(() -> {
            // Sends only the wanted boolean, with no user name, unlike the read request.
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).setShareMyLocation(new SetSharingLocationDto(value));
            runOnUiThread(() -> {
                hideProgress();
                if (response == null) {
                    T.show(context, "请求失败，请重试");
                } else if (!response.success()) {
                    T.show(context, response.getMessage());
                } else {
                    // Inverting matches the requested value, because onClick always asks for the
                    // opposite of the current isSwitch. With isSwitch true it sends false, and
                    // success flips the flag to false.
                    isSwitch = !isSwitch;
                    setSwitch();

                }
            });
        }).start();

    }

    /**
     * Redraws the switch icon and caption from isSwitch alone. It must run on the UI thread, which
     * both request callbacks ensure.
     */
    private void setSwitch() {
        ivTrackSwitch.setImageResource(isSwitch ? R.drawable.ic_switch_check : R.drawable.ic_switch_default);
        tvTrackSwitchDescribe.setText(isSwitch ? "（位置可被查看）" : "（位置拒绝查看）");
    }

    //退出登录对话框
    private void logoutDialog() {
        // A confirm dialog: the first button runs the logout steps, and the second button's
        // override is empty.
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出").twoButton("取消").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                // Same cleanup order as onLogoutSuccess in onClick, so a change to one should also
                // be made to the other.
                PhoneLocationJpushManager.unRegisterJpushManager(SettingFragment.this.context, false);
                MyApplication.exitApp();
                CacheUtils.setUserNamePassword("","");
                SharePreferenceUtils.put("IS_FIRST_LOCATION", true);
                startActivity(new Intent(SettingFragment.this.context, LoginActivity.class));
            }

            @Override
            public void twoClick() {
            }
        }).build(true);

    }


}
