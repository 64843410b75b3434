/*
 * Opens PanoramaActivity with a LatLng extra of 39.9, 116.4 and checks the panorama view. When
 * online, the view stays visible, and its private lon and lat fields, read by reflection, hold the
 * converted point to within 1e-5. When offline, the view is GONE and a toast is shown, with no
 * looper idling needed.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.PanoramaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** PanoramaActivity loads the street view at the converted point, or says it is offline. */
public class PanoramaTest extends AppHarness {

    private View open() {
        return Robolectric.buildActivity(PanoramaActivity.class, new Intent(app, PanoramaActivity.class)
                .putExtra("latLng", new LatLng(39.9, 116.4))).setup().get().findViewById(R.id.panorama);
    }

    @Test
    public void loadsThePanorama() throws Exception {
        View panorama = open();
        // Runs tasks posted to the main looper, so the panorama load finishes before its fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panorama.getVisibility());
        assertEquals(116.40638, (double) field(panorama, "lon"), 1e-5);
        assertEquals(39.90635, (double) field(panorama, "lat"), 1e-5);
    }

    @Test
    public void offlineHidesItWithAMessage() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().getVisibility());
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }
}
