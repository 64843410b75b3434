/*
 * Shows the user's own position on a Baidu satellite map, reports it to the server, and lets the
 * user look up another user by phone number. onCreateView starts and binds PhoneLocationService,
 * sets up the map, and starts the Baidu location client only when location permission is held.
 * Each accepted fix goes from onReceiveLocation to showLocation, which centers the map, draws one
 * marker, caches the coordinates in CacheInteracter, posts them through LocationInterface and
 * stops the client. A handler then repeats a server time update every three minutes. Phone lookups
 * pass permission and payment checks, then send requests whose answers arrive as EventBus events,
 * delivered only between onResume and onPause.
 */
package com.elnorex.phonelocation.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.FirstFreeTipsDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.dialog.PermissionTipDialog;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.listener.MyOrientationListener;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.service.PhoneLocationService;
import com.elnorex.phonelocation.util.AppPhoneMgr;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.FriendTipUtil;
import com.elnorex.phonelocation.util.MapUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.PermissionUtil;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.wiget.XEditText;

import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BDLocationListener, MyOrientationListener.OnOrientationListener, View.OnClickListener {

    /**
     * Request code for every launch of PayActivity for a result, from both locationQuery and
     * friendListEventBus.
     */
    public static final int REQUEST_PAY = 2000;
    /**
     * Request code for the app-details settings screen opened by goIntentSetting; onActivityResult
     * sets up location again when that screen returns.
     */
    private static final int PERMISSION_LOCATION = 2001;
    /**
     * Request code for the system location-source settings screen opened by openGPS.
     */
    private static final int REQUEST_GPS_CODE = 2002;
    /**
     * Request code for the runtime location permission prompt; onRequestPermissionsResult handles
     * only this code itself and passes any other code to super.
     */
    private static final int REQUEST_LOCATION = 100; //取位置信息ID
    /**
     * Static, so one reference is shared by every instance of this fragment; requestPermissions
     * dismisses any dialog still showing before it creates a new one.
     */
    public static PermissionTipDialog permissionTipDialog;
    /**
     * Coarse and fine access are always checked and requested together, so access counts as
     * granted only when both are granted.
     */
    private static final String[] PERMISSIONS_LOCATION =  //位置所需要的权限参数
            {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
    //地图主页面显示
    private MapView mMapView = null;
    //百度地图控制器
    private BaiduMap mBaiduMap;
    //定位SDK核心类
    private LocationClient mLocClient;
    //图标点
    private LatLng textOverlayLatLng;
    //是否已经定位过一次
    private boolean isFirstLoc = true;
    //是否获得了定位的权限
    private boolean isGetLocation;

    /**
     * Built and applied in initLocationSdk; any later change must be passed to setLocOption again
     * to take effect.
     */
    private LocationClientOption option;

    /**
     * Holds the last good coordinates; showLocation falls back on them when a fix comes back as
     * zero or Double.MIN_VALUE.
     */
    private CacheInteracter interacter;

    private ImageView ivCurrentPosition;

    //方向传感器
    private MyOrientationListener myOrientationListener;

    /**
     * Set when the bound service or a return from GPS settings asks for a fresh fix; showLocation
     * handles a fix only while this flag or isFirstLoc is true, then clears the flag.
     */
    private boolean isRequest = false;

    private Button btFriendLocation;
    private Button btPhoneLocation;

    private TextView tvLocation;

    /**
     * The number in this field is read, trimmed, when the user taps tvLocation.
     */
    private XEditText etPhone;

    //私有变量  mPhoneNumber, 给其它方法公用,避免持有依赖
    private String mPhoneNumber;


    /**
     * Callback that needLocationPermissions runs once it decides location access is available.
     */
    public interface AllowListener {
        void onAllow();
    }



    /**
     * The service is started before it is bound, so it keeps running after onDestroy unbinds it.
     * initView must run before initMapConfig because mapConfig uses mMapView and mBaiduMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        context.startService(new Intent(context, PhoneLocationService.class));
        context.bindService(new Intent(context, PhoneLocationService.class), connection, Context.BIND_AUTO_CREATE);
        initMapConfig();
        openGPS();
        return view;
    }

    /**
     * On API 23 and above without both permissions the location client is not created here; it
     * stays unstarted until verifyPermissions, a granted permission result, or a return from app
     * settings calls initLocationSdk.
     */
    private void initMapConfig() {
        //地图初始化
        mapConfig();
        //Android6.0需要动态获取定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = PermissionUtil.isAllAccredit(context, PERMISSIONS_LOCATION);
            if (hasPermission) {
                initLocationSdk();
            }
        } else {
            initLocationSdk();
        }
    }

    /**
     * Finds the views and sets this fragment as their click listener, then wires the map callbacks
     * and the orientation listener. It also creates the cache helper that showLocation reads.
     */
    private void initView(View view) {
        ((TextView) view.findViewById(R.id.tvMapNo)).setText(MapUtil.getMapNo(context));

        etPhone = view.findViewById(R.id.etPhone);
        tvLocation = view.findViewById(R.id.tvLocation);

        btFriendLocation = view.findViewById(R.id.btFriendLocation);
        btPhoneLocation = view.findViewById(R.id.btPhoneLocation);

        ivCurrentPosition = view.findViewById(R.id.ivCurrentPosition);

        view.findViewById(R.id.ivMapType).setOnClickListener(this);

        tvLocation.setOnClickListener(this);
        btFriendLocation.setOnClickListener(this);
        btPhoneLocation.setOnClickListener(this);
        ivCurrentPosition.setOnClickListener(this);
        view.findViewById(R.id.ivFriend).setOnClickListener(this);
        view.findViewById(R.id.ivAddressLocation).setOnClickListener(this);

        mMapView = view.findViewById(R.id.bmapView);
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //取消地图室内图
        mBaiduMap.setIndoorEnable(false);
        //地图加载监听器
        mBaiduMap.setOnMapLoadedCallback(this);
        //地图状态监听器，限制缩放级别
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        //方向传感器监听器
        myOrientationListener = new MyOrientationListener(context);
        myOrientationListener.setOnOrientationListener(this);
        //数据持久层
        interacter = new CacheInteracter(context);



    }


    /**
     * The MapView keeps its own state, so the saved bundle must be forwarded to it as well as to
     * super.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mMapView.onSaveInstanceState(savedInstanceState);
    }


    /**
     * 地图配置
     */
    private void mapConfig() {
        //有些系统加载baidu地图后，放大图标也一起放大了，
        View child = mMapView.getChildAt(1);
        // Only a child at index 1 that is an ImageView or ZoomControls is hidden; any other child
        // is left alone.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //设置地图为卫星图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        //不显示缩放控件
        mMapView.showZoomControls(false);

    }


    /**
     * 初始化定位相关代码
     */
    public void initLocationSdk() {

        // Privacy consent is set before the client is built. An exception from construction is
        // only printed.
        try {
            LocationClient.setAgreePrivacy(true);
            //定位初始化
            mLocClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //通过LocationClientOption设置LocationClient相关参数
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll"); // 可选，默认gcj02，设置返回的定位结果坐标系
        option.setOpenGps(true);
        // Updates are requested every second, but showLocation stops the client after each
        // non-null fix it receives, so each start call is in practice followed by a stop at the
        // first such fix.
        option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAltitude(true); // 可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setLocationNotify(true); // 可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setNeedDeviceDirect(true); // 可选，默认false，设置是否需要设备方向结果
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);

        //定位图层显示方式
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // true turns on direction display, and null keeps the SDK's default location icon.
        MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true, null);
        mBaiduMap.setMyLocationConfiguration(config);

        // From here on, fixes are delivered to onReceiveLocation on this fragment.
        mLocClient.start();
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix, or a fix after the map view is gone, is ignored without stopping the client,
        // so the client keeps running until a usable fix comes in.
        if (location == null || mMapView == null) {
            return;
        } else {
            showLocation(location);
        }

    }

    /**
     * Empty city names are skipped before any network work. The server check runs off the main
     * thread and is tried a second time if the first response is null or unsuccessful. The second
     * response is stored whenever it is non-null, even if it reports failure. Afterwards the
     * friend tip is shown on the UI thread with an empty callback.
     */
    private void setCityFree(String city) {
        if (TextUtils.isEmpty(city)) {
            return;
        }

        final IsCityFreeDto isCityFreeDto = new IsCityFreeDto(city);
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Blocking call, allowed only because it runs on the network executor.
                DataResponse<Boolean> dataResponse = HttpUtils.getInstance()
                        .getService(CommonApiService.class).isCityFree(isCityFreeDto);
                if (dataResponse != null && dataResponse.success()) {
                    SharePreferenceUtils.put("cityFree", dataResponse.getData());
                } else {
                    // A single retry, using the same request object.
                    DataResponse<Boolean> dataResponse2 = HttpUtils.getInstance()
                            .getService(CommonApiService.class).isCityFree(isCityFreeDto);
                    if (dataResponse2 != null) {
                        SharePreferenceUtils.put("cityFree", dataResponse2.getData());
                    }
                }
                // The friend tip builds dialogs, so it is posted back to the main thread.
                AppExecutors.runOnUi(() -> {
                    FriendTipUtil.addFriendDialogTipListener(context, () -> {

                    });
                });
            }
        });
    }


    /**
     * Handles only the first fix and any fix asked for through isRequest; any other fix just stops
     * the client. A bad fix falls back on the cached coordinates. A good fix marks location access
     * as confirmed. Either way the coordinates are cached, posted to the server, and the
     * three-minute timer is reset.
     */
    private void showLocation(BDLocation bdLocation) {
        if (isFirstLoc || isRequest) {
            textOverlayLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

            // Zero or Double.MIN_VALUE in either axis means no real fix. Example: a fix at 0.0,
            // 121.5 is rejected; if the cache holds 31.2, 121.5, those coordinates are used
            // instead.
            if (textOverlayLatLng == null || textOverlayLatLng.latitude == 0 || textOverlayLatLng.longitude == 0
                    || textOverlayLatLng.latitude == Double.MIN_VALUE
                    || textOverlayLatLng.longitude == Double.MIN_VALUE) {
                // With no real fix the city is treated as free, and no server check is made for
                // it.
                SharePreferenceUtils.put("cityFree", true);
                if (interacter.getLatitude() == 0 || interacter.getLongitude() == 0) {
                    // With no cached position either, this returns before mLocClient.stop, so the
                    // client keeps delivering fixes and the flags stay set.
                    return;
                } else {
                    textOverlayLatLng = new LatLng(interacter.getLatitude(), interacter.getLongitude());
                }

            } else {
                // Only a real fix sets isGetLocation, which needLocationPermissions treats as
                // proof of access on deeply customized systems.
                isGetLocation = true;
                SharePreferenceUtils.put("IS_GET_LOCATION_PERMISSION", true);
            }
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 14 is also the level used by the my-position button and the level the zoom
            // limit snaps back to.
            builder.target(textOverlayLatLng).zoom(14f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // These cached values become the fallback for later bad fixes.
            interacter.setLatitude(textOverlayLatLng.latitude);
            interacter.setLongitude(textOverlayLatLng.longitude);
            //获取当前wifi名称
            String networkName = NetworkUtil.isWifiConnected(context) ? getConnectWifiSsid() : NetUtil.GetNetworkType(context);
            Log.e("networkName", networkName);
            // WifiInfo returns the SSID wrapped in double quotes, so they are stripped; for
            // example, a quoted HomeNet becomes HomeNet.
            networkName = networkName.replaceAll("\"", "");
            String userName = CacheUtils.getUserPassword().getUserName();

            //初始化图标
            BitmapDescriptor bitmap = null;
            // If loading the icon throws, the error is only printed and option stays null.
            MarkerOptions option = null;
            try {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon);
                //图标
                option = new MarkerOptions()
                        .position(textOverlayLatLng)
                        .icon(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing first keeps at most one marker, the newest position, on the map.
            mBaiduMap.clear();
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
            // The city check runs only on the first handled fix; the name is province followed by
            // city, joined with no separator.
            if (isFirstLoc) {
                isFirstLoc = false;
                String cityName = bdLocation.getProvince() + bdLocation.getCity();
                setCityFree(cityName);
            }

            //百度地图语义化接口
            String address = bdLocation.getAddrStr();
            // saveLocationBean throttles this, so not every handled fix reaches the server.
            saveLocationBean(textOverlayLatLng.latitude, textOverlayLatLng.longitude, networkName, userName, address);
            isRequest = false;
            // Removing any pending message first keeps a single three-minute timer, so repeated
            // fixes do not stack up several update loops.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 3 * 60 * 1000);
        }
        // Stopping after each handled fix means new fixes come only when something calls start
        // again.
        mLocClient.stop();
    }

    //为了操作百度地图的生命周期，主要是调用onResume() 方法、onPause() 方法
    @Override
    public void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
        // While this fragment is visible it does its own locating, so the service's periodic
        // requests are paused; onStop resumes them.
        if (iLocationService != null) {
            try {
                iLocationService.stopRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        //注册EventBus事件订阅
        EventBus.getDefault().register(this);

        // Started here and stopped in onPause, so orientation readings arrive only while the
        // fragment is resumed.
        myOrientationListener.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();

        myOrientationListener.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hands locating back to the service once the fragment is no longer visible.
        if (iLocationService != null) {
            try {
                iLocationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onOrientationChanged(float x) {
    }

    /**
     * Returns an empty string when there is no WifiManager or no connection info.
     */
    private String getConnectWifiSsid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }

    /**
     * Posts the position only when the last post is more than three minutes old, or when no post
     * has happened yet. Example: with save_time at T ms, a fix at T+120000 is skipped; one at
     * T+180001 is sent, because T is less than T+180001-180000. The default save_time of 0 lets
     * the first post through.
     */
    private void saveLocationBean(double latitude, double longitude, String networkName, String userName, String address) {
        long currentTime = (long) SharePreferenceUtils.get("save_time", 0L);
        if (currentTime < System.currentTimeMillis() - (3 * 60 * 1000) || (boolean) SharePreferenceUtils.get("IS_FIRST_LOCATION", true)) {
            LocationInterface.addLocation(new AddLocationDto()
                    .setAddress(address)
                    .setLatituide(latitude)
                    .setLogituide(longitude)
                    .setNetName(networkName));
            // The timestamp is stored as soon as the post is started, whatever its result, so the
            // next three-minute window starts now.
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
            SharePreferenceUtils.put("IS_FIRST_LOCATION", false);

        }


    }

    /**
     * Releases the map, unbinds the service and drops any pending timer message, so the
     * three-minute update loop ends with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //在activity执行onDestroy时必须调用mMapView.onDestroy ()
        mMapView.onDestroy();
        context.unbindService(connection);
        // showLocation skips stop() while no usable fix has come, so the client may still run.
        if (mLocClient != null) {
            mLocClient.stop();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Cleared only after its messages are removed, so no queued message can reach the handler
        // afterward.
        handler = null;
    }

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * builds the fragment. showLocation posts the first what-0 message. Each such message sends an
     * empty LastLocationDto update and schedules the next one 180000 ms later.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (0 == msg.what) {
                //更新服务器时间
                LastLocationDto lastLocationDto = new LastLocationDto();
                LocationInterface.updaeLocationTime(lastLocationDto);
                handler.sendEmptyMessageDelayed(0, 3 * 60 * 1000);
            }
        }
    };


    /**
     * Null until onServiceConnected and again after a disconnect, so onResume and onStop check it
     * before calling.
     */
    private ILocationService iLocationService;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registering the callback lets the service trigger requestLocation on this fragment.
            iLocationService = ILocationService.Stub.asInterface(service);
            //后台服务中开启定位
            try {
                iLocationService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (iLocationService != null) {
                try {
                    // Clearing the reference keeps onResume and onStop from calling a service that
                    // is gone.
                    iLocationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Called by the service to ask for a fresh fix. It restarts the client and sets isRequest so
     * that showLocation handles the next fix. It does nothing if the location client was never
     * created, for example when permission was never granted.
     */
    private ILocationServiceCallback.Stub callback = new ILocationServiceCallback.Stub() {

        @Override
        public void requestLocation() throws RemoteException {
            if (mLocClient != null) {
                mLocClient.start();
                isRequest = true;
            }
        }
    };

    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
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
            //未开通定位功能时不允许放大到17级以上
            if (status.zoom > 17) {
                try {
                    if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
                        showZoomDialog();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                }
            }

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMapType:
                // Each tap lowers the type constant by one and wraps back to MAP_TYPE_SATELLITE
                // once it reaches zero or below, so repeated taps cycle through the SDK's types.
                int type = mBaiduMap.getMapType();
                type--;
                if (type <= 0) {
                    type = BaiduMap.MAP_TYPE_SATELLITE;
                }
                mBaiduMap.setMapType(type);
                break;
            case R.id.tvLocation:
                // The lookup runs only after the permission check passes and the friend tip
                // callback fires; the field is read at that moment, not at tap time.
                needLocationPermissions(new AllowListener() {
                    @Override
                    public void onAllow() {
                        FriendTipUtil.addFriendDialogTipListener(context, () -> {
                            String phoneString = etPhone.getText().toString().trim();
                            clickLocation(phoneString, v);
                        });
                    }
                });
                break;
            case R.id.btFriendLocation:
                // The tab buttons only restyle the screen; isFriendLocation reads the chosen tab
                // back from the button's text color.
                setTabShow(true);
                break;
            case R.id.btPhoneLocation:
                setTabShow(false);
                break;
            case R.id.ivAddressLocation:
                startActivity(new Intent(getActivity(), AddressActivity.class));
                break;
            case R.id.ivCurrentPosition://我的位置
                needLocationPermissions(new AllowListener() {
                    @Override
                    public void onAllow() {
                        // Re-centers only after showLocation has set a position; before that, the
                        // tap does nothing.
                        if (textOverlayLatLng != null && mBaiduMap != null) {
                            MapStatus.Builder builder = new MapStatus.Builder();
                            builder.target(textOverlayLatLng).zoom(14f);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        }
                    }
                });
                break;
            case R.id.ivFriend:
                needLocationPermissions(new AllowListener() {
                    @Override
                    public void onAllow() {
                        startActivity(new Intent(getActivity(), FriendActivity.class));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The chosen tab gets black text and the other gets white; isFriendLocation depends on this
     * color pairing.
     */
    private void setTabShow(boolean isFriendLocation) {
        int blackColor = Color.parseColor("#000000");
        int whiteColor = Color.parseColor("#ffffff");
        tvLocation.setText(isFriendLocation ? "定位" : "查找");
        btFriendLocation.setBackgroundResource(isFriendLocation ? R.drawable.button_click_background3 :
                R.drawable.frient_location_button_default_background);
        btFriendLocation.setTextColor(isFriendLocation ? blackColor : whiteColor);
        btPhoneLocation.setBackgroundResource(isFriendLocation ? R.drawable.phone_location_button_default_background :
                R.drawable.phone_location_button_check_background);
        btPhoneLocation.setTextColor(isFriendLocation ? whiteColor : blackColor);
    }


    private boolean isFriendLocation() {
        // The tab state is derived from the text color, so changing the colors in setTabShow
        // changes this result.
        return btFriendLocation.getCurrentTextColor() == Color.parseColor("#000000");
    }


    /**
     * mPhoneNumber is stored before validation, so later dialogs and EventBus handlers always use
     * the latest entry. The checks run in order: empty, phone format, then the user's own login
     * name. The first failing check shows a toast and stops.
     */
    private void clickLocation(String phoneNumber, View view) {
        PublicUtil.closeKeyboard(etPhone, getActivity());
        mPhoneNumber = phoneNumber;
        if (TextUtils.isEmpty(phoneNumber)) {
            T.showShort(context, "请输入手机号码");
            return;
        }
        //判断手机号码格式
        if (!AppValidationMgr.isPhone(phoneNumber)) {
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        if (phoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
            T.showShort(context, "请勿定位本用户号码");
            return;
        }
        locationQuery();
    }

    /**
     * Users who must pay and lack the location feature take one of two paths. On their first free
     * use, the friend list is fetched and friendListEventBus decides what happens next; otherwise
     * PayActivity opens. All others go straight to the friend request, whose answer arrives in
     * requestFriend.
     */
    private void locationQuery() {
        if (FreeExpireHelp.isNeedPay() && !CacheUtils.canUse(FeatureEnum.LOCATION)) {
            if (FreeExpireHelp.isFirstFree()) {
                //首次免费体验
                getFriendList();
            } else {
                //去支付页面
                startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY);
            }
            return;
        }
        RequestFriendDto requestFriendDto = new RequestFriendDto()
                .setOtherUserName(mPhoneNumber);
        FriendInterface.isNotFriend(requestFriendDto);
    }

    /**
     * The progress shown here is hidden in friendListEventBus when the first page arrives as a
     * PagedList event.
     */
    private void getFriendList() {
        showProgress();
        FriendListDto friendListDto = new FriendListDto();
        friendListDto.setPageIndex(0);
        FriendInterface.friendList(friendListDto);

    }

    /**
     * Choosing the trial sends the friend request for mPhoneNumber; its answer arrives in
     * requestFriend.
     */
    private void showFirstFreeDialog() {
        FirstFreeTipsDialog firstFreeTipsDialog = new FirstFreeTipsDialog(getActivity());
        firstFreeTipsDialog.setDesMessage("首次免费体验")
                .setOkText("去体验")
                .setTips2Text("首次免费体验添加功能，如好友未安装可点击分享APP")
                .setOnClickListener(new FirstFreeTipsDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        RequestFriendDto requestFriendDto = new RequestFriendDto()
                                .setOtherUserName(mPhoneNumber);
                        FriendInterface.isNotFriend(requestFriendDto);

                    }


                    @Override
                    public void onCancel() {

                    }
                }).show();

    }

    /**
     * A null page means the request failed. An empty friend list offers the free trial. A list
     * holding mPhoneNumber points the user to the friend list. Any other list means the trial is
     * used up, so PayActivity opens.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendListEventBus(PagedList<UserVO> userVOPagedList) {

        hideProgress();
        if (userVOPagedList == null) {
            Toast.makeText(context, "网络请求失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (userVOPagedList.getContent() == null || userVOPagedList.getContent().isEmpty()) {
            showFirstFreeDialog();
        } else {
            boolean hasFriend = false;
            List<UserVO> userVOList = userVOPagedList.getContent();
            for (UserVO userVO : userVOList) {
                // mPhoneNumber is already set here, because only clickLocation, after it sets the
                // number, leads to getFriendList.
                if (mPhoneNumber.equals(userVO.getUserName())) {
                    hasFriend = true;
                }
            }
            if (hasFriend) {
                showHasFriendDialog();
            } else {
                //免费体验
                Toast.makeText(context, "首次免费体验已使用，需要开通VIP才可继续使用", Toast.LENGTH_SHORT)
                        .show();
                startActivityForResult(new Intent(context, PayActivity.class), REQUEST_PAY);
            }

        }

    }

    private void showHasFriendDialog() {
        new AddTipsDialog(context)
                .setDesMessage("对方已在好友列表，可在好友列表查看定位")
                .setOkButtonText("去查看")
                .setCancelButtonText("取消")
                .setOnClickListener(new AddTipsDialog.OnClickListener() {

                    @Override
                    public void onOk() {
                        startActivity(new Intent(context, FriendActivity.class));

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * Handles every ApiResponse posted on the bus while the fragment is resumed. Success offers to
     * add the friend. Code 101 shows the not-installed dialog and code 102 the already-a-friend
     * dialog. Any other code shows the server message in a toast.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiResponse apiResponse) {
        if (apiResponse.success()) {
            showAddDialog();
        } else if (apiResponse.getCode() == 101) {
            NotInstallTipsDialog mInstallTipsDialog = new NotInstallTipsDialog(context);
            mInstallTipsDialog.show();
        } else if (apiResponse.getCode() == 102) {
            showHasFriendDialog();
        } else {
            Toast.makeText(context, apiResponse.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The unlock button opens PayActivity without asking for a result.
     */
    private void showZoomDialog() {
        new DialogTextViewBuilder.Builder(context, "温馨提示",
                "想要继续放大，请解锁VIP会员", "解锁")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        super.oneClick();
                        startActivity(new Intent(getActivity(), PayActivity.class));
                    }

                })
                .build(false);
    }

    /**
     * Confirming opens FriendActivity with the number that was looked up.
     */
    private void showAddDialog() {
        AddTipsDialog addTipsDialog = new AddTipsDialog(context);
        addTipsDialog.setOnClickListener(new AddTipsDialog.OnClickListener() {

            @Override
            public void onOk() {
                FriendActivity.startIntent(context, mPhoneNumber);
            }

            @Override
            public void onCancel() {

            }
        })
                .show();
    }

    /**
     * 判断是否有位置权限
     */
    private boolean isLocationPermissionGranted() {
        // True only when both permissions are granted; the result is the same as
        // PermissionUtil.isAllAccredit on PERMISSIONS_LOCATION.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * // 验证获取位置权限
     */
    public void verifyPermissions() {
        // Check if we have location permission
        if (!isLocationPermissionGranted()) {
            // Asks for permission through the explanation dialog first; the location client starts
            // later, from onRequestPermissionsResult.
            requestPermissions();
        } else {
            initLocationSdk();
        }
    }

    /**
     * On deeply customized systems the runtime check is not used; a real fix, recorded in
     * isGetLocation, is the proof of access, and otherwise the user is sent to app settings.
     * Elsewhere a missing permission starts the request dialog. In both cases the caller's action
     * is dropped and must be tapped again after access is granted.
     */
    public void needLocationPermissions(AllowListener allowListener) {
        if (PermissionUtil.isDeepCustomizationSystem()) {
            if (isGetLocation) {
                allowListener.onAllow();
            } else {
                new DialogTextViewBuilder.Builder(context, "权限手动设置",
                        "请在权限设置中授予\"定位权限\"，否则该功能无法使用", "去设置")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                goIntentSetting();
                            }
                        })
                        .build(false);

            }
        } else {
            if (isLocationPermissionGranted()) {
                allowListener.onAllow();
            } else {
                requestPermissions();
            }
        }
    }

    /**
     * Shows an explanation first. Only on confirmation does it show PermissionTipDialog beside the
     * system prompt. The inner requestPermissions call with two arguments resolves to the Fragment
     * method, not to this one.
     */
    public void requestPermissions() {
        new DialogTextViewBuilder.Builder(context, "温馨提示",
                "该应用需定位权限才能使用主要功能，用于显示地图位置信息，请您先授权", "授权")
                .twoButton("取消")
                .isCancelable()
                .listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        // Dismisses any earlier explanation so only one is on screen while the
                        // system prompt is open.
                        if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                            permissionTipDialog.dismiss();
                            permissionTipDialog = null;
                        }
                        permissionTipDialog = new PermissionTipDialog(context, "定位权限使用说明", "定位权限，用于显示地图位置信息");
                        permissionTipDialog.show();
                        requestPermissions(PERMISSIONS_LOCATION, REQUEST_LOCATION);
                    }
                })
                .build(false);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The explanation shown with the system prompt is closed whatever the result is.
        permissionTipDialog.dismiss();
        permissionTipDialog = null;
        if (requestCode == REQUEST_LOCATION) {

            // All granted starts the location client; otherwise a dialog offers the app settings
            // page.
            if (PermissionUtil.verifyPermissions(grantResults)) {
                initLocationSdk();
            } else {
                //得用户权限
                new DialogTextViewBuilder.Builder(context, "权限提示",
                        "授权失败，请在设置中手动开启定位权限，否则功能无法使用", "设置")
                        .twoButton("取消")
                        .listener(new DialogTextViewBuilder.ListenerRealize() {
                            @Override
                            public void oneClick() {
                                goIntentSetting();
                            }
                        })
                        .build(true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's details page in system settings; the result returns as PERMISSION_LOCATION.
     * An exception from the launch is only printed.
     */
    private void goIntentSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            startActivityForResult(intent, PERMISSION_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the GPS prompt only on API 23 and above, and only while GPS is off. Its result returns
     * in onActivityResult as REQUEST_GPS_CODE.
     */
    private void openGPS() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppPhoneMgr.isOpenGPS(context)) {
                new DialogTextViewBuilder.Builder(context, "提示",
                        "您的GPS未打开，不能进行定位，请打开GPS", "我知道了")
                        .isCancelable()
                        .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                            @Override
                            public void oneClick() {
                                //跳转到手机原生设置页面
                                //进入帮助界面，先去手机设置打开gps，再回到此界面
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_GPS_CODE);
                            }

                            @Override
                            public void twoClick() {
                            }
                        })
                        .build(false);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With GPS now on, isRequest is set so the next fix is handled, and the client is
        // restarted if it exists.
        if (requestCode == REQUEST_GPS_CODE) {
            if (AppPhoneMgr.isOpenGPS(context)) {
                isRequest = true;
                if (mLocClient != null) {
                    mLocClient.start();
                }
            } else {
                // GPS is still off, so the prompt is shown again; the user loops until GPS is on
                // or the dialog is dismissed.
                openGPS();
            }
        } else if (requestCode == PERMISSION_LOCATION) {
            // On deeply customized systems permission cannot be checked here, so location setup
            // always runs again with isRequest set. Elsewhere it runs only if both permissions are
            // now granted.
            if (PermissionUtil.isDeepCustomizationSystem()) {
                isRequest = true;
                initLocationSdk();
            } else {
                if (isLocationPermissionGranted()) {
                    initLocationSdk();
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {

    }
}
