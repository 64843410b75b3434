/*
 * Looks up a phone number's carrier region and shows it on a Baidu map. The number comes from the
 * launch intent or from the input field. getLocationData reads the region from NumberAddressDao,
 * and findLatLngFromPhoneAddress geocodes the region's city over HTTP on a worker thread. Results
 * return to the main thread as UIHandler messages, which drive the progress indicator, the error
 * toast and showLocation; showLocation centres the map, drops a marker and fills the info card.
 * The map view's lifecycle is forwarded from the activity's own callbacks, and onDestroy removes
 * queued messages and nulls the handler.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.elnorex.ad.utils.HttpUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.NumberAddressBean;
import com.elnorex.phonelocation.bean.PhoneAddressBean;
import com.elnorex.phonelocation.help.NumberAddressDao;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.MapUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;
import com.elnorex.phonelocation.wiget.XEditText;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class AddressActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback, PanoramaViewListener {
    /**
     * Intent extra key under which startIntent stores the phone number string.
     */
    public static final String EXTRA_BEAN = "extra_bean";

    /**
     * Intent extra key for the display mode; false switches to the locating title and hides the
     * info card, and it defaults to true.
     */
    public static final String IS_SHOW_ADDRESS = "isShowAddress";
    public static final String EXTRA_NAME = "extra_name";
    /**
     * Message codes for UIHandler; SHOW_LOCATION is handled as a no-op, and SHOW_UNFIND_DIALOG
     * opens unfindLocationDialog.
     */
    public static final int SHOW_PROGRESS = 3;
    public static final int HIDE_PROGRESS = 4;

    public static final int SHOW_LOCATION = 5;
    public static final int SHOW_CACHE_LOCATION = 6;
    public static final int SHOW_UNFIND_DIALOG = 7;
    public static final int UNFIND_ADDRESS = 8;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    private XEditText etPhone;
    /**
     * Geocoded result of the last successful lookup, written on the worker thread; while it is
     * null, showLocation only moves the map and adds no marker or card text.
     */
    private LocationHistory locationBean;
    private TextView tvAddressText;
    private TextView tvAreaText;
    private TextView tvSIMTypeText;
    private TextView tvPhone;
    private LinearLayout llContainer;

    private CardView cvContainer;

    /**
     * Region data for phoneNumber, set in getLocationData; showLocation reads province, city, area
     * and type from it.
     */
    private NumberAddressBean numberAddressBean;
    private boolean isShowAddress = true;

    /**
     * Launches the screen for a number; isShowAddress selects region mode (true) or locating mode
     * (false), and locating mode also writes the IS_FIRST_FREE preference in showLocation.
     */
    public static void startIntent(Context context, String phone, boolean isShowAddress) {
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra(EXTRA_BEAN, phone);
        intent.putExtra(IS_SHOW_ADDRESS, isShowAddress);
        context.startActivity(intent);
    }

    private String phoneNumber;
    private UIHandler uiHandler;

    @Override
    protected int layoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {
        // Created on the main thread, so the handler runs on the main looper and worker-thread
        // messages execute their UI code there.
        uiHandler = new UIHandler(this);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_BEAN);
            isShowAddress = getIntent().getBooleanExtra(IS_SHOW_ADDRESS, true);
        }
        showBack();
        if (isShowAddress) {
            setTitle("手机归属地查询");

        } else {
            setTitle("手机定位查询");
        }

        TextView tvMapNo = findViewById(R.id.tvMapNo);
        String mapNo = MapUtil.getMapNo(context);
        tvMapNo.setText(mapNo);

        llContainer = findViewById(R.id.ll);
        tvPhone = findViewById(R.id.tvPhone);
        tvAddressText = findViewById(R.id.tvAddressText);
        tvAreaText = findViewById(R.id.tvAreaText);
        tvSIMTypeText = findViewById(R.id.tvSIMTypeText);
        cvContainer = findViewById(R.id.cvContainer);

        etPhone = findViewById(R.id.etPhone);
        findViewById(R.id.tvLocation).setOnClickListener(this);

        // 获取地图控件引用
        mMapView = findViewById(R.id.bmapView);
        // 得到百度地图的一个操控对象，对百度地图进行相取的设置
        mBaiduMap = mMapView.getMap();
        // Turns off the own-location layer and indoor maps; the loaded callback then hides extra
        // SDK controls through mapConfig.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Starts a lookup right away for the number passed in the intent.
        getLocationData();
    }

    /**
     * Serves as the entry point for every lookup (start, refresh menu, query button). It closes
     * the keyboard and stops with a dialog when offline, or silently when no number is set.
     * Otherwise it reads the region synchronously and geocodes its city.
     */
    private void getLocationData() {
        PublicUtil.closeKeyboard(etPhone, this);
        if (!NetUtil.isNetWorkAvailable(this)) {
            showAlertDialog("提示", "无法连接网络，请检查网络设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) return;
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        // The region lookup runs on the calling thread, and its city becomes the address sent to
        // the geocoder.
        numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
        findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // Refresh repeats the lookup for the current phoneNumber, not for the text in the
            // input field.
            getLocationData();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Asks whether to fall back to the number's region: accept repeats the region lookup and
     * geocoding, and cancel closes the screen; setCancelable(false) forces one of the two choices.
     */
    private void unfindLocationDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("该号码未使用过本软件，无法精确定位，是否定位到该号码归属地？")
                .setPositiveButton("定位归属地", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberAddressBean numberAddressBean = NumberAddressDao.getLocation(phoneNumber, context.getPackageName());
                        findLatLngFromPhoneAddress(numberAddressBean.getCity(), phoneNumber);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).create().show();
    }

    private void findLatLngFromPhoneAddress(String address, String phoneNumber) {
        // When offline this shows a toast and closes the activity, unlike getLocationData, which
        // keeps the screen open behind a dialog.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (uiHandler == null) return;
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);

        // Network I/O runs off the main thread, and every UI change from it goes through uiHandler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (uiHandler == null) return;
                    // The region's city is the address parameter; the reply is requested as JSON
                    // and parsed into PhoneAddressBean.
                    String url = "http://api.map.baidu.com/geocoder?address=" + address + "&output=json&key=YOUR_BAIDU_MAP_KEY&city=%E5%8C%97%E4%BA%AC%E5%B8%82";
                    String json = HttpUtil.getHttp(url);
                    PhoneAddressBean phoneAddressBean = new Gson().fromJson(json, PhoneAddressBean.class);
                    // Progress is hidden before the status check, so a reply whose status is not
                    // OK ends quietly, with no map change and no message.
                    uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                    if (phoneAddressBean != null && phoneAddressBean.getResult() != null && "OK".equalsIgnoreCase(phoneAddressBean.getStatus())) {
                        phoneAddressBean.getResult().setPhoneNumber(phoneNumber);
                        PhoneAddressBean.ResultBean.LocationBean location = phoneAddressBean.getResult().getLocation();
                        locationBean = new LocationHistory().setLatituide(location.getLat()).setLogituide(location.getLng())
                                .setUserName(phoneNumber).setAddress(address);
                        // Stored for showLocation and historyClick; for example, a reply with lat
                        // 39.9 and lng 116.4 becomes the map centre and marker position.
                        textOverlayLatLng = new LatLng(locationBean.getLatituide(), locationBean.getLogituide());

                        uiHandler.sendMessage(uiHandler.obtainMessage(SHOW_CACHE_LOCATION, address));

                    }
                } catch (Exception e) {
                    // Any failure, such as a network error or malformed JSON, hides progress and
                    // shows the region-not-found toast.
                    e.printStackTrace();
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(HIDE_PROGRESS);
                        uiHandler.sendEmptyMessage(UNFIND_ADDRESS);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvLocation) {
            clickLocation(etPhone.getText().toString().trim());
        }
    }

    /**
     * Checks, in order, for empty input, then phone format via AppValidationMgr, then the
     * logged-in user's own number; only input that passes all three replaces phoneNumber and
     * starts a lookup.
     */
    private void clickLocation(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            T.showShort(context, "请输入手机号码");
            return;
        }
        if (!AppValidationMgr.isPhone(phoneNumber)) {
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        if (phoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
            T.showShort(context, "请勿定位本用户号码");
            return;
        }
        this.phoneNumber = phoneNumber;
        getLocationData();
    }

    private void showCacheLocation() {
        showLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards saved state to the map view along with the activity's own state.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Hides the map view's second child when it is an image or zoom control, and turns off the
     * zoom buttons; it runs once the map reports that it has loaded.
     */
    private void mapConfig() {
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        mapConfig();
    }

    @Override
    protected void onResume() {
        // The map view receives the same resume, pause and destroy calls as the activity.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    /**
     * Centres the map at zoom 18 on the geocoded point, falling back to CacheInteracter's cached
     * coordinates when the point is missing or has a zero latitude or longitude. Only after a
     * successful lookup does it add a marker and fill the card.
     */
    private void showLocation() {
        if (!isShowAddress) {
            // Locating mode stores false under IS_FIRST_FREE each time a location is shown.
            SharePreferenceUtils.put("IS_FIRST_FREE", false);
        }
        if (uiHandler == null) return;
        CacheInteracter cacheInteracter = new CacheInteracter(this);
        if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0) {
            textOverlayLatLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (locationBean == null) return;
        String userName = locationBean.getUserName();
        Timestamp locationTime = locationBean.getLocationTime();
        if (locationTime != null) {
            long time = locationTime.getTime();
            if (time != 0) {
                TimeUtils.convertTime(time, "MM-dd HH:mm");
            }
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon);
        MarkerOptions option = new MarkerOptions().position(textOverlayLatLng).icon(bitmap);
        // Each call adds a new marker overlay; earlier markers are not removed here.
        mBaiduMap.addOverlay(option);

        tvPhone.setText(userName);
        tvAddressText.setText(numberAddressBean.getProvince() + " " + numberAddressBean.getCity());
        tvAreaText.setText(numberAddressBean.getArea());
        tvSIMTypeText.setText("中国" + numberAddressBean.getType());
        // In locating mode the card is INVISIBLE rather than GONE, so it keeps its layout space.
        cvContainer.setVisibility(isShowAddress ? View.VISIBLE : View.INVISIBLE);
    }

    private LatLng textOverlayLatLng;

    /**
     * Opens the history screen with the current number and map point; the point is null until a
     * lookup succeeds.
     */
    public void historyClick(View view) {
        HistoryActivity.startIntent(this, phoneNumber, textOverlayLatLng);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Clearing queued messages and nulling uiHandler keeps pending results from reaching the
        // destroyed activity; the worker checks the field before its first post.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
    }

    @Override
    public void onDescriptionLoadEnd(String description) {

    }

    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String panoramaInfo) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onLoadPanoramaError(String error) {
        // runOnUiThread shows the toast on the main thread, whichever thread reports the panorama
        // error.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(AddressActivity.this, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCustomMarkerClick(String key) {

    }

    @Override
    public void onMessage(String message, int type) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    /**
     * Holds the activity weakly so that queued messages do not keep a finished activity alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class UIHandler extends Handler {

        WeakReference<AddressActivity> weakReference;

        private UIHandler(AddressActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressActivity activity = weakReference.get();
            if (activity == null) return;
            // Each code maps to one activity call on the main thread; unknown codes fall through
            // with no effect.
            switch (msg.what) {
                case SHOW_PROGRESS:
                    activity.showProgress();
                    break;
                case HIDE_PROGRESS:
                    activity.hideProgress();
                    break;
                case SHOW_LOCATION:
                    break;
                case SHOW_CACHE_LOCATION:
                    activity.showCacheLocation();
                    break;
                case SHOW_UNFIND_DIALOG:
                    activity.unfindLocationDialog();
                    break;
                case UNFIND_ADDRESS:
                    T.showShort(activity, "无法找到该号码归属地！");
                    break;
            }

        }
    }
}
