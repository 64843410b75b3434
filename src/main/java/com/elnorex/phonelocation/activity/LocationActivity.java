/*
 * Shows one friend's shared location, picked by a phone number passed in the intent, with two tabs
 * that swap a current-location fragment and a history-track fragment into one container. initView
 * reads the number, routes clicks through the base class's onClick, opens the location tab and
 * registers on the EventBus, and onDestroy unregisters. The panorama button and the history tab
 * both read the location fragment's overlay coordinate, so they rely on that fragment having been
 * made by the first tab selection. When an event says this same number stopped sharing, a dialog
 * offers only an exit.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.eventbus.SetSharingLocationMsg;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.fragment.HistoryFragment;
import com.elnorex.phonelocation.fragment.LocationFragment;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 开放位置的好友中的单个好友
 */
public class LocationActivity extends BaseActivity {
    private LocationFragment locationFragment;
    private HistoryFragment historyFragment;

    private ImageView ivBack;
    private Button btLocation, btHistory, btPanorama;
    private String phoneNumber;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Intent extra key that carries the friend's phone number as a plain String.
     */
    public final static String EXTRA_BEAN = "extra_bean";
    private DialogTextViewBuilder dialogTextViewBuilder;
    /**
     * Request code checked in onActivityResult, where a RESULT_OK result for it closes this
     * screen.
     */
    public static int JUMPCODE = 1002;
    public static void startIntent(Context context, String phone) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(EXTRA_BEAN, phone);

        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        // If the extra is absent, phoneNumber stays null and that null is what both fragments are
        // created with.
        if (getIntent() != null)
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);

        fragmentManager = getSupportFragmentManager();

        ivBack = findViewById(R.id.ivBack);
        btLocation = findViewById(R.id.btLocation);
        btHistory = findViewById(R.id.btHistory);
        btPanorama = findViewById(R.id.btPanorama);

        btHistory.setOnClickListener(this);
        btLocation.setOnClickListener(this);
        btPanorama.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Must run before any tab or panorama click, because it creates locationFragment, which
        // onClick and the history branch use without a null check.
        setTabSelection("定位");

        EventBus.getDefault().register(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btLocation:
                setTabSelection("定位");
                break;
            case R.id.btHistory:
                setTabSelection("轨迹");
                break;
            case R.id.btPanorama://街道全景


                // A null overlay coordinate is treated as the friend having no location yet, so a
                // toast is shown instead of opening the panorama.
                if (locationFragment.getTextOverlayLatLng() != null) {
                    PanoramaActivity.startIntent(this, locationFragment.getTextOverlayLatLng());
                } else {
                    T.showShort(this, "该好友暂未使用定位");
                }

                break;
        }
    }

    /**
     * 根据传入的tab名称来设置选中的tab页。
     *
     * @param tab "定位"表示当前位置，"轨迹"表示历史轨迹。
     */
    private void setTabSelection(String tab) {
        // A new transaction is begun on every call, because a committed transaction cannot be
        // reused.
        fragmentTransaction = fragmentManager.beginTransaction();

        switch (tab) {
            case "定位":

                // Each fragment is created once and cached, so later tab switches put the same
                // instance back with replace.
                if (locationFragment == null) {
                    locationFragment = LocationFragment.startIntent(phoneNumber);
                }
                fragmentTransaction.replace(R.id.fragment_container, locationFragment);

                btLocation.setBackground(getResources().getDrawable(R.drawable.button_click_background3));
                btHistory.setBackground(getResources().getDrawable(R.drawable.phone_location_button_default_background));

                btLocation.setTextColor(getResources().getColor(R.color.colorPrimary));
                btHistory.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                break;
            case "轨迹":

                if (historyFragment == null) {
                    // The coordinate is read only when the history fragment is first created;
                    // since the instance is cached, later location changes do not reach it.
                    historyFragment = HistoryFragment.startIntent(phoneNumber, locationFragment.getTextOverlayLatLng());
                }
                fragmentTransaction.replace(R.id.fragment_container, historyFragment);
                btLocation.setBackground(getResources().getDrawable(R.drawable.frient_location_button_default_background));
                btHistory.setBackground(getResources().getDrawable(R.drawable.phone_location_button_check_background));


                btLocation.setTextColor(getResources().getColor(R.color.ad_prefix_white));
                btHistory.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the tab switch go through even after the activity state has
        // been saved, at the cost of that switch not being restored.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (locationFragment != null) {
            fragmentTransaction.hide(locationFragment);
        }
        if (historyFragment != null) {
            fragmentTransaction.hide(historyFragment);
        }
    }


    /**
     * EventBus
     *
     * @param setSharingLocationMsg
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(SetSharingLocationMsg setSharingLocationMsg) {

        // Events about other friends are ignored; only a message whose user name matches this
        // screen's number triggers the dialog.
        if (setSharingLocationMsg.getUserName().equals(phoneNumber)) {

            // A new dialog is built only when none exists or the last one is no longer showing, so
            // repeated events do not stack dialogs.
            if (dialogTextViewBuilder == null || !dialogTextViewBuilder.getAlertDialog().isShowing()) {//对话框提醒

                // The dialog's single button finishes this activity, since the friend's location
                // can no longer be viewed.
                dialogTextViewBuilder = new DialogTextViewBuilder.Builder(context, "开放位置提示", setSharingLocationMsg.getUserName() + " 关闭了开放位置，您不能再查看该好友的位置信息。", "立即退出").isCancelable().listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        LocationActivity.this.finish();
                    }
                }).build(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == JUMPCODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event arrives for a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
