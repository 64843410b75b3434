/*
 * Checks HistoryActivity against the stub server and the map's private state. Two points uploaded
 * today draw a track, the yesterday tab finds none, and the zoom level is chosen from the distance
 * between points. The zoom cases skip the server and post a two-point list straight onto the
 * EventBus, the same route the screen's history arrives by.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** HistoryActivity draws a day's track or says it has none, zoomed to the distance. */
public class HistoryTest extends AppHarness {

    private static BaiduMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.bmapView)).getMap();
    }

    private HistoryActivity open(String phone) {
        return Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class).putExtra("phoneNumber", phone)).setup().get();
    }

    @Test
    public void drawsTodayAndFindsNothingYesterday() throws Exception {
        String me = newUser();
        String token = loggedIn(me);
        call("addLocation", "token", token, "latituide", "30", "logituide", "120");
        // The second point is 0.027 degrees of latitude from the first, the gap that gives zoom 13
        // in the table below.
        call("addLocation", "token", token, "latituide", "30.027", "logituide", "120");
        HistoryActivity screen = open(me);
        List<?> overlays = (List<?>) field(map(screen), "overlays");
        // A two-point day produces three overlays, and the first of them holds the track's two
        // points.
        waitFor(() -> overlays.size() == 3);
        assertEquals(2, ((List<?>) field(overlays.get(0), "points")).size());
        assertEquals(13f, ((MapStatus) field(map(screen), "mapStatus")).zoom, 0);
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> toast("没有找到昨天历史轨迹记录"));
        // Switching to yesterday clears the map along with the not-found toast.
        assertTrue(overlays.isEmpty());
    }

    @Test
    public void zoomFollowsTheDistance() throws Exception {
        loggedIn(newUser());
        // With no phoneNumber extra the screen still loads today and reports that nothing was
        // found.
        HistoryActivity screen = open(null);
        waitFor(() -> toast("没有找到今天历史轨迹记录"));
        // Each pair is a latitude gap and the expected zoom. 0 gives 20; 0.0009 still gives 17
        // while 0.00091 drops to 16, so the step lies at 0.0009; 0.027 gives 13 and 30 degrees
        // gives 3.
        double[][] cases = {{0, 20}, {0.0009, 17}, {0.00091, 16}, {0.027, 13}, {30, 3}};
        for (double[] c : cases) {
            EventBus.getDefault().post(new ArrayList<>(Arrays.asList(new LocationHistory().setLatituide(10).setLogituide(120),
                    new LocationHistory().setLatituide(10 + c[0]).setLogituide(120))));
            // The zoom is read right after post, so the screen must have handled the list before
            // post returns.
            assertEquals(String.valueOf(c[0]), c[1], ((MapStatus) field(map(screen), "mapStatus")).zoom, 0);
        }
    }
}
