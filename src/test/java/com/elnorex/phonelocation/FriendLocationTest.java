/*
 * Opens LocationActivity for a friend's number and checks two cases. A friend who has uploaded a
 * position has their point shown, the tip hidden, and the street view opening at that point. A
 * friend with no position gets the tip shown, and the street-view button only shows a toast.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.fragment.LocationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** LocationActivity shows a friend's position and opens the street view. */
public class FriendLocationTest extends AppHarness {

    private LocationActivity open(String phone) {
        return Robolectric.buildActivity(LocationActivity.class,
                new Intent(app, LocationActivity.class).putExtra(LocationActivity.EXTRA_BEAN, phone)).setup().get();
    }

    @Test
    public void showsTheFriendThenTheStreetView() {
        // silent is befriended but never uploads a location, which gives the no-position case.
        String me = newUser(), friend = newUser(), silent = newUser();
        befriend(me, friend);
        befriend(me, silent);
        // Uploads the friend's point at latitude 31.2 and longitude 121.4, using the server's own
        // field names.
        call("addLocation", "token", token(friend), "latituide", "31.2", "logituide", "121.4");
        loggedIn(me);
        LocationActivity screen = open(friend);
        LocationFragment shown = (LocationFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until the fragment has placed its text overlay, which marks the friend's location
        // answer as handled.
        waitFor(() -> shown.getTextOverlayLatLng() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.tvTips).getVisibility());
        screen.findViewById(R.id.btPanorama).performClick();
        // The street view receives the friend's point as the latLng extra; its longitude must be
        // the uploaded 121.4.
        LatLng street = follow(PanoramaActivity.class).getIntent().getParcelableExtra("latLng");
        assertEquals(121.4, street.longitude, 1e-9);
        LocationActivity none = open(silent);
        waitFor(() -> none.findViewById(R.id.tvTips).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.btPanorama).performClick();
        assertEquals("该好友暂未使用定位", ShadowToast.getTextOfLatestToast());
    }
}
