// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BaiduMap (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of a MapView. Draws nothing; it keeps the state the app sets (map type,
 * my-location flags, camera, overlays) and reports to the listeners on the main looper.
 */
public class BaiduMap {
    private static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    // Reason passed to onMapStatusChangeStart for a change the app asked for.
    private static final int REASON_APP_ANIMATION = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean indoorEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    // Starts over Beijing at city zoom.
    private MapStatus mapStatus = new MapStatus(new LatLng(39.910925, 116.413384), 12f);
    private OnMapLoadedCallback loadedCallback;
    private boolean loadedNotified;
    private OnMapStatusChangeListener statusListener;
    private boolean attached;
    private boolean destroyed;

    BaiduMap() {
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        this.loadedNotified = false;
        notifyLoadedIfReady();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /** Applies the update at once and reports start, change and finish on the main looper. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null || destroyed) {
            return;
        }
        final MapStatus before = mapStatus;
        final MapStatus after = update.applyTo(before);
        mapStatus = after;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l == null || destroyed) {
                    return;
                }
                l.onMapStatusChangeStart(before, REASON_APP_ANIMATION);
                l.onMapStatusChange(after);
                l.onMapStatusChangeFinish(after);
            }
        });
    }

    /** Adds an overlay built from the options; null options add nothing. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
    }

    void onViewAttached() {
        attached = true;
        notifyLoadedIfReady();
    }

    void onViewDestroyed() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }

    private void notifyLoadedIfReady() {
        if (!attached || destroyed || loadedCallback == null || loadedNotified) {
            return;
        }
        loadedNotified = true;
        final OnMapLoadedCallback callback = loadedCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback == loadedCallback) {
                    callback.onMapLoaded();
                }
            }
        });
    }
}
