/*
 * Drives the number lookup screen end to end. The app's outbound HTTP is routed through the stub
 * server, a number is entered and the lookup is tapped. The test then waits for the result card
 * and checks its labelled rows, and the latitude the map was centred on.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.AddressActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** AddressActivity finds a number's region and carrier and shows its geocoded city. */
public class AddressTest extends AppHarness {

    /**
     * The proxy properties apply to the whole JVM. Clearing them after each test keeps later tests
     * from sending their requests through it.
     */
    @After
    public void dropProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void showsRegionAndCarrierOnTheCard() throws Exception {
        // Plain HTTP requests go through the stub server as a proxy, so lookups aimed at outside
        // hosts get its answers.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etPhone)).setText("13900211234");
        screen.findViewById(R.id.tvLocation).performClick();
        View card = screen.findViewById(R.id.cvContainer);
        // The card stays hidden until the lookup's answer has been shown, so its visibility marks
        // the end of the request.
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("手机号码：", "13900211234", "归属地：", "上海 上海", "区号：", "021", "运营商：", "中国移动"),
                texts(card));
        // The map keeps its status in a private field. Reading it shows where the geocoded city
        // centred the map.
        MapStatus status = (MapStatus) field(((MapView) screen.findViewById(R.id.bmapView)).getMap(), "mapStatus");
        assertEquals(31.235929, status.target.latitude, 1e-6);
    }
}
