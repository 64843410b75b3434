/*
 * Checks when the cached position follows the simulated location, depending on whether the home
 * screen is showing. after moves the fix, advances the main looper by the given seconds and reads
 * the latitude from CacheInteracter. While MainActivity is resumed, a move is still not cached
 * after 120 s. Once it is stopped, a move is cached within 1 s and another within 61 s. After
 * restart and resume, a new move is again not cached.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnorex.phonelocation.interacter.CacheInteracter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** While the home screen is away, the background location service asks it for fixes. */
public class LocationServiceTest extends AppHarness {

    /**
     * Every call keeps longitude 114.06, so only latitude is compared, with zero tolerance.
     */
    private double after(double lat, int seconds) {
        HomeLocationTest.move(lat, 114.06);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return new CacheInteracter(app).getLatitude();
    }

    @Test
    public void leavingHomeStartsFixesUntilItComesBack() {
        loggedIn(newUser());
        HomeLocationTest.move(22.54, 114.06);
        ActivityController<MainActivity> main = MainScreenTest.main();
        assertEquals(22.54, after(30.28, 120), 0);
        main.pause().stop();
        assertEquals(30.28, after(30.28, 1), 0);
        assertEquals(31.23, after(31.23, 61), 0);
        main.restart().resume();
        assertEquals(31.23, after(32.06, 61), 0);
    }
}
