/*
 * Shows today's track for the number passed to startIntent on a Baidu map. onCreateView centres
 * the map on the given point, registers with EventBus and asks HistoryInterface for the day's
 * history. The list that comes back on the main thread becomes points, a line, start and end
 * markers, and a zoom picked from the distance between start and end. The map view follows the
 * fragment's resume, pause and view-destruction calls.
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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.HistoryInterface;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.MapUtil;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend's track for today, drawn as HistoryActivity draws it: a line with start and end markers.
 */
public class HistoryFragment extends BaseFragment {
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * The arguments travel in the bundle, so they survive the fragment being recreated. latLng may
     * be null, which skips the first centring.
     */
    public static HistoryFragment startIntent(String phone, LatLng latLng) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putParcelable("latLng", latLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ((TextView) view.findViewById(R.id.tvMapNo)).setText(MapUtil.getMapNo(context));
        mMapView = view.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setIndoorEnable(false);
        // With no arguments this is an empty bundle, so the reads below give null instead of
        // throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LatLng latLng = args.getParcelable("latLng");
        if (latLng != null) {
            // Zoom 16 around the given point until the track arrives and sets its own view.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(latLng).zoom(16f).build()));
        }
        // Registered before the request so its answer is not missed; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // historyEvent closes this; if no list ever arrives, BaseFragment's onDestroy hides it.
        showProgress();
        HistoryInterface.history(new QueryLocationHistoryDto()
                .setDay(TimeUtils.getMonthAndDayTimeFormat(0)).setOtherUserName(args.getString("phoneNumber")));
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> list) {
        hideProgress();
        List<LatLng> points = new ArrayList<>();
        // Any List reaches this handler (generics are erased), so only LocationHistory entries count.
        for (Object item : list) {
            if (item instanceof LocationHistory) {
                points.add(new LatLng(((LocationHistory) item).getLatituide(), ((LocationHistory) item).getLogituide()));
            }
        }
        // Earlier overlays are cleared first, so a second answer does not stack a second track.
        mBaiduMap.clear();
        if (points.isEmpty()) {
            T.showShort(context, "没有找到今天历史轨迹记录");
            return;
        }
        // A line needs at least two points; a single point gets only the two markers, both at the
        // same spot.
        if (points.size() > 1) {
            Polyline polyline = (Polyline) mBaiduMap.addOverlay(new PolylineOptions().width(13)
                    .color(getResources().getColor(R.color.colorPrimaryDark)).points(points));
            // The line at z-index 3 stays below the markers at 8.
            polyline.setZIndex(3);
        }
        LatLng start = points.get(0);
        LatLng end = points.get(points.size() - 1);
        mBaiduMap.addOverlay(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_start)).zIndex(8));
        mBaiduMap.addOverlay(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_end)).zIndex(8));
        // Same zoom rule as HistoryActivity: count the scale steps the start-end distance stays under.
        int[] zoom = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0};
        // Straight-line distance between the first and last point, truncated to an int for
        // comparison with the table.
        int distance = (int) DistanceUtil.getDistance(start, end);
        int current = 0;
        // Stops at the first step smaller than the distance. For 3000, every step from 2000000
        // down to 5000 is at least 3000, so current ends at 10 and the zoom is 13. For 0, every
        // step passes, the length check stops the loop at 17, and the zoom is 20.
        while (current < zoom.length && zoom[current] >= distance) {
            current++;
        }
        // The centre is the midpoint of start and end, each coordinate averaged.
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, current + 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView needs the fragment's onResume, onPause and onDestroyView passed on to
        // it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, matching the register in onCreateView, so a late answer no
        // longer reaches a destroyed map.
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        super.onDestroyView();
    }
}
