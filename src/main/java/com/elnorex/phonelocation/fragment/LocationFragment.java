/*
 * Fetches the last location the server has for the number passed to startIntent, on a network
 * thread, and shows it on a Baidu map as one marker at zoom 16. The point is kept in a field that
 * outlives the view, so a recreated view shows the marker at once, and getTextOverlayLatLng lets
 * the host read it. When no point is known, a tips view is shown instead.
 */
package com.elnorex.phonelocation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.MapUtil;
import com.elnorex.phonelocation.util.T;

/**
 * A friend's current position: the last location the server has for the number.
 */
public class LocationFragment extends BaseFragment {
    private static final String EXTRA_PHONE = "phoneNumber";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tvTips;
    //好友最新位置，未知时为null
    private LatLng textOverlayLatLng;

    public static LocationFragment startIntent(String phone) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the last good point even after a later request fails.
     */
    public LatLng getTextOverlayLatLng() {
        return textOverlayLatLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        ((TextView) view.findViewById(R.id.tvMapNo)).setText(MapUtil.getMapNo(context));
        tvTips = view.findViewById(R.id.tvTips);
        mMapView = view.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setIndoorEnable(false);
        // Redraws a point found by an earlier view of this fragment before the new request
        // returns.
        if (textOverlayLatLng != null) {
            showMarker();
        }
        // Missing arguments send an empty number instead of null.
        loadLocation(getArguments() == null ? "" : getArguments().getString(EXTRA_PHONE));
        return view;
    }

    private void loadLocation(final String phone) {
        showProgress();
        // The request runs off the UI thread and its result is handed back to the UI thread;
        // showLocation treats a null response as a failed request.
        AppExecutors.runNetworkIO(() -> {
            final DataResponse<LocationHistory> response = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .lastLocation(new QueryLocationHistoryDto().setOtherUserName(phone));
            AppExecutors.runOnUi(() -> showLocation(response));
        });
    }

    private void showLocation(DataResponse<LocationHistory> response) {
        hideProgress();
        // The view may be gone by the time the answer arrives.
        if (mMapView == null) {
            return;
        }
        // A failure shows a toast but keeps any earlier point; a success with no data, or with
        // either coordinate exactly 0, adds no point.
        if (response == null) {
            T.showShort(context, "请求失败，请重试");
        } else if (!response.success()) {
            T.showShort(context, response.getMessage());
        } else if (response.getData() != null && response.getData().getLatituide() != 0
                && response.getData().getLogituide() != 0) {
            textOverlayLatLng = new LatLng(response.getData().getLatituide(), response.getData().getLogituide());
        }
        // A marker when a point is known, from now or from before; otherwise the tips text.
        if (textOverlayLatLng != null) {
            showMarker();
        } else {
            tvTips.setVisibility(View.VISIBLE);
        }
    }

    private void showMarker() {
        tvTips.setVisibility(View.GONE);
        // The old marker is cleared, so only one is on the map.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new MarkerOptions().position(textOverlayLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_icon)));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(textOverlayLatLng).zoom(16f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView needs the fragment's resume, pause and view-destruction calls passed
        // on to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        // Null marks the view as gone for showLocation, which can still run after a late network
        // answer.
        mMapView = null;
        super.onDestroyView();
    }
}
