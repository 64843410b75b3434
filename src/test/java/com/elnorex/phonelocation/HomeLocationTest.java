/*
 * Exercises the home screen's handling of its own location. A GPS fix is cached and uploaded;
 * uploads wait until save_time is more than three minutes old; zooming past 17 asks for VIP unless
 * paid or cityFree is set; and leaving before a usable fix stops locating. move() feeds the fix,
 * history() reads today's uploads back from the server, and zoomTo() animates the map and reads
 * its private status.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** My location on the home screen, the 3-minute upload rule and the zoom rule. */
public class HomeLocationTest extends AppHarness {

    /**
     * The fix is set as the GPS last-known location on the shadow LocationManager, which is where
     * the app reads it from in these tests.
     */
    static void move(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static List<LocationHistory> history(String token) {
        Map<String, String> body = new HashMap<>();
        body.put("token", token);
        // Asks the server for today, in the JVM's default time zone, as yyyy-MM-dd.
        body.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        DataResponse<List<LocationHistory>> answer = HttpUtils.getInstance().post("history", body,
                new TypeToken<DataResponse<List<LocationHistory>>>() { }.getType());
        return answer.getData();
    }

    @Test
    public void aFixIsStoredAndUploaded() {
        String token = loggedIn(newUser());
        move(22.54, 114.06);
        MainScreenTest.main();
        assertEquals(22.54, new CacheInteracter(app).getLatitude(), 0);
        waitFor(() -> history(token).size() == 1);
        assertEquals(114.06, history(token).get(0).getLogituide(), 0);
    }

    @Test
    public void uploadsAtMostEveryThreeMinutes() {
        String token = loggedIn(newUser());
        // save_time is set to now, yet the first fix of this run is still uploaded.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis());
        move(22.54, 114.06);
        ActivityController<MainActivity> main = MainScreenTest.main();
        waitFor(() -> history(token).size() == 1);
        move(30.28, 120.16);
        main.pause().stop();
        // After the move to 30.28 the new latitude is cached, but it is not uploaded while
        // save_time is within three minutes.
        waitFor(() -> new CacheInteracter(app).getLatitude() == 30.28);
        // Moving save_time back 181 s, just past 180 s, lets the next fix upload.
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 181000);
        move(31.23, 121.48);
        main.restart().resume().pause().stop();
        // History holds two points and the second is 31.23, so the 30.28 fix was cached but never
        // uploaded.
        waitFor(() -> history(token).size() == 2);
        assertEquals(31.23, history(token).get(1).getLatituide(), 0);
    }

    private static float zoomTo(BaiduMap map, float zoom) throws Exception {
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        // Idling the main looper applies the animation, and the screen's reaction to it, before
        // the status is read.
        shadowOf(Looper.getMainLooper()).idle();
        Field status = BaiduMap.class.getDeclaredField("mapStatus");
        status.setAccessible(true);
        return ((MapStatus) status.get(map)).zoom;
    }

    @Test
    public void zoomPastSeventeenNeedsThePaidFeature() throws Exception {
        loggedIn(newUser());
        // With cityFree false, zooming past 17 depends on the paid state.
        SharePreferenceUtils.put("cityFree", false);
        BaiduMap map = ((MapView) MainScreenTest.main().get().findViewById(R.id.bmapView)).getMap();
        assertEquals(17, zoomTo(map, 17), 0);
        // Asking for 18 without VIP is set back to 14, and a dialog asks the user to unlock VIP.
        // Its positive button opens PayActivity.
        assertEquals(14, zoomTo(map, 18), 0);
        assertTrue(dialogTexts().contains("想要继续放大，请解锁VIP会员"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(PayActivity.class);
        LocateNumberTest.paid(Long.MAX_VALUE);
        // With paid(Long.MAX_VALUE) zoom 18 goes through. After paid(0), cityFree true alone
        // allows 19.
        assertEquals(18, zoomTo(map, 18), 0);
        LocateNumberTest.paid(0);
        SharePreferenceUtils.put("cityFree", true);
        assertEquals(19, zoomTo(map, 19), 0);
    }

    @Test
    public void leavingHomeBeforeAUsableFixStopsLocating() {
        loggedIn(newUser());
        // A 0,0 fix does not count as usable, so the screen is left before any real position
        // arrives.
        move(0, 0);
        MainScreenTest.main().pause().stop().destroy();
        move(22.54, 114.06);
        // Two seconds of main-looper time give any locating still running the chance to pick up
        // the real fix. The cached latitude staying 0 shows none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, new CacheInteracter(app).getLatitude(), 0);
    }
}
