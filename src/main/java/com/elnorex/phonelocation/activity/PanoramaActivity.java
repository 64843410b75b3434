/*
 * Shows a street panorama for a coordinate passed in the intent, using the Baidu panorama SDK.
 * onCreate initialises BMapManager before super.onCreate, so it is ready before the base class's
 * creation steps run. initView reads the coordinate, configures the view and calls
 * showPanoramaView, which falls back to the cached location, converts the coordinate and loads the
 * panorama only when the network is up. Load callbacks toggle the view's visibility on the UI
 * thread.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.util.NetUtil;

public class PanoramaActivity extends BaseActivity implements PanoramaViewListener {

    /**
     * 全景图操作类
     */
    private PanoramaView mPanoramaView;
    private LatLng mLatlng;

    public static void startIntent(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        intent.putExtra("latLng", latLng);

        context.startActivity(intent);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The manager is a local variable and is not kept after init.
        BMapManager mBMapManager = new BMapManager(getApplicationContext());
        mBMapManager.init(new MKGeneralListener() {
            @Override
            public void onGetPermissionState(int state) {
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setTitle("街道全景");
        if (getIntent() != null) {
            mLatlng = getIntent().getParcelableExtra("latLng");
        }
        // 获取 PanoramaView
        mPanoramaView = findViewById(R.id.panorama);
        // 设置全景图加载类型
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        // 设置监听
        mPanoramaView.setPanoramaViewListener(this);

        showPanoramaView();
    }

    private void showPanoramaView() {

        // A zero latitude or longitude counts as missing; for example (0, 116.4) is replaced by
        // the cached location.
        if (mLatlng == null || mLatlng.latitude == 0 || mLatlng.longitude == 0) {
            CacheInteracter cacheInteracter = new CacheInteracter(context);
            mLatlng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        }

        /**
         * 转换坐标至百度坐标
         */
        CoordinateConverter converter = new CoordinateConverter();
        // The coordinate is treated as COMMON type and converted to Baidu's coordinate system
        // before use.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(mLatlng);
        LatLng desLatLng = converter.convert();
        double lat = desLatLng.latitude;
        double lng = desLatLng.longitude;

        if (NetUtil.isNetWorkAvailable(this)) {
            // setPanorama takes longitude first, then latitude.
            mPanoramaView.setPanorama(lng, lat);
            mPanoramaView.setVisibility(View.VISIBLE);
        } else {
            mPanoramaView.setVisibility(View.GONE);
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onLoadPanoramaBegin() {

    }

    @Override
    public void onLoadPanoramaEnd(String panoramaInfo) {
        // View changes are posted with runOnUiThread so they run on the UI thread whichever thread
        // the callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPanoramaView.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onLoadPanoramaError(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE keeps the view's layout space, unlike the GONE used when offline.
                mPanoramaView.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onDescriptionLoadEnd(String description) {

    }

    @Override
    public void onMessage(String message, int type) {

    }

    @Override
    public void onCustomMarkerClick(String key) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initView assigned
        // the view.
        if (null != mPanoramaView) {
            mPanoramaView.destroy();
        }
    }
}
