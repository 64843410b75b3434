/*
 * Shows a user's location trail on a Baidu map for today, yesterday or the day before. initView
 * reads the phone number and a start point from the intent, builds the three day tabs, centres the
 * map and asks HistoryInterface for today's records; picking a tab asks for that day instead.
 * Results arrive as an EventBus event on the main thread in historyEvent, which hides the progress
 * dialog and draws the track as a polyline with start and end markers, zoomed to fit. MapView
 * lifecycle calls are forwarded from the activity's own.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.DensityUtil;
import com.elnorex.phonelocation.util.MapUtil;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 *  历史足迹
 */

public class HistoryActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private String phoneNumber;
    private TabLayout tabLayout;
    /**
     * Label of the selected day, set before each request and used in the no-records message.
     */
    private String mDay = "今天";
    /**
     * The extra keys here must match those read in initView; the LatLng travels as a Parcelable.
     */
    public static void startIntent(Context context, String phoneNumber, LatLng latLng) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("phoneNumber",phoneNumber);
        intent.putExtra("latLng",latLng);
        context.startActivity(intent);
    }

    private LatLng latLng;

    @Override
    public void initView() {
        // Registration lets historyEvent receive results and is undone in onDestroy; initView
        // itself runs from BaseActivity.onCreate.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("历史足迹");
        if(getIntent()!=null){
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            latLng = getIntent().getParcelableExtra("latLng");
        }
        ((TextView)findViewById(R.id.tvMapNo)).setText(MapUtil.getMapNo(context));
        mMapView = findViewById(R.id.bmapView);
        tabLayout = findViewById(R.id.tabLayout);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        //关闭室内图
        mBaiduMap.setIndoorEnable(false);
        mBaiduMap.setOnMapLoadedCallback(this);
        //监听地图发生变化
        mBaiduMap.setOnMapStatusChangeListener(this);
        // Tab positions 0, 1 and 2 stand for day offsets 0, -1 and -2, the same mapping the
        // listener below uses.
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(this);
            if(i==0){
                textView.setText("今天\n" + TimeUtils.getMonthAndDay(0));
            }else if(1==i){
                textView.setText("昨天\n" + TimeUtils.getMonthAndDay(-1));
            }else if(2==i){
                textView.setText("前天\n" + TimeUtils.getMonthAndDay(-2));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(DensityUtil.dp2px(5));
            tab.setCustomView(textView);
            tabLayout.addTab(tab);
        }
        // Attached after the tabs are added, so the automatic selection of the first tab does not
        // fire it; today's data is requested explicitly at the end of initView.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                int dayInt = 0;
                mDay = "今天";
                if(position==1){
                    dayInt = -1;
                    mDay = "昨天";
                } else if(position==2){
                    dayInt = -2;
                    mDay = "前天";
                }
                String monthAndDayTimeFormat = TimeUtils.getMonthAndDayTimeFormat(dayInt);
                getLocationData(monthAndDayTimeFormat);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        showLocation();
        String monthAndDayTimeFormat = TimeUtils.getMonthAndDayTimeFormat(0);
        getLocationData(monthAndDayTimeFormat);
    }

    private void getLocationData(String day) {
        // Without network the screen closes after a toast instead of waiting for data.
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The progress dialog is hidden again when historyEvent receives the result.
        showProgress();
        HistoryInterface.history(new QueryLocationHistoryDto().setDay(day).setOtherUserName(phoneNumber));
    }

    private void showLocation() {
        CacheInteracter cacheInteracter = new CacheInteracter(this);
        // A missing start point, or one with a zero coordinate, falls back to the cached
        // coordinates; the map starts centred there at zoom 18.
        if(latLng==null||latLng.latitude==0||latLng.longitude==0){
            latLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }
        //定义地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        hideProgress();
        if(list!=null){
            showHistory(list);
        }
    }

    private List<LocationHistory> mList = new ArrayList<>();

    private void showHistory(List<LocationHistory> list) {
        if (list != null) {
            List<LatLng> pos = new ArrayList<>();
            for (LocationHistory locationHistory : list) {
                // Records become points in the order received, so the first and last ones get the
                // start and end markers.
                pos.add(new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide()));
            }
            addLineOption(pos);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The MapView keeps its own state and needs the bundle forwarded.
        mMapView.onSaveInstanceState(bundle);
    }

    private void mapConfig() {
        // Hides the map view's child at index 1 when it is an ImageView or ZoomControls.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏缩放控件
        mMapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {
        // Map controls are adjusted only once the map reports it has loaded.
        mapConfig();
    }

    @Override
    protected void onResume() {
        // MapView lifecycle is forwarded here, in onPause and in onDestroy.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    private void addLineOption(List<LatLng> points) {
        // Clearing first removes the previous day's track, so a day with no records leaves an
        // empty map.
        mBaiduMap.clear();
        if (points == null || points.size() == 0) {
            Toast.makeText(context, "没有找到"+mDay+"历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // A failure adding the polyline is only logged; the markers are still drawn.
        try {
            OverlayOptions polylineoption = new PolylineOptions().
                    width(13).
                    color(getResources().getColor(R.color.colorPrimaryDark)).
                    points(points);
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(polylineoption);
            polyline.setZIndex(3);
        }catch (Exception e){
            e.printStackTrace();
        }
        LatLng start = points.get(0);
        BitmapDescriptor startPoint = BitmapDescriptorFactory.fromResource(R.mipmap.ic_start);
        OverlayOptions startOption = new MarkerOptions().
                position(start).
                icon(startPoint).zIndex(8).draggable(true);
        // With a single point start and end are the same, so both markers sit there and the
        // distance below is 0.
        LatLng end = points.get(points.size() - 1);
        BitmapDescriptor endPoint = BitmapDescriptorFactory.fromResource(R.mipmap.ic_end);
        OverlayOptions endOption = new MarkerOptions().
                position(end).icon(endPoint).zIndex(8).draggable(true);
        mBaiduMap.addOverlay(startOption);
        mBaiduMap.addOverlay(endOption);
        // The centre is the midpoint of the first and last points, not of the whole track.
        double latitude = (start.latitude+end.latitude)/2;
        double longitude = (start.longitude+end.longitude)/2;
        LatLng centerLatLng = new LatLng(latitude,longitude);
        // Scale distances in metres, largest first; the count of entries not below the
        // start-to-end distance, plus 3, becomes the zoom level. Example: 1500 m passes the eleven
        // entries from 2000000 down to 2000, so current is 11 and the zoom is 14; 0 m passes all
        // 17 for zoom 20; more than 2000000 m gives zoom 3.
        int[] zoom = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        int distance = (int) DistanceUtil.getDistance(start, end);
        // 统计距离不超过的比例尺级数，用于确定缩放级别
        int current = 0;
        while (current < zoom.length && zoom[current] >= distance) {
            current++;
        }
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(centerLatLng, current + 3);
        mBaiduMap.animateMapStatus(update);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further history events reaching this activity, and the map view is
        // destroyed along with it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_history;
    }
}
