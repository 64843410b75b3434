/*
 * Robolectric tests of the about screen. They build AboutActivity and read its icon, version and
 * filing-number row. They check that clicking the row starts an intent with a web address, and
 * that an empty APP_NO manifest value hides the row.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The about page. */
public class AboutTest extends AppHarness {

    @Test
    public void showsIconVersionAndAppNoLink() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Resource ids are compared through the shadow drawable, because decoded drawables can't
        // be compared with each other directly.
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) a.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        assertEquals("V1.0", ((TextView) a.findViewById(R.id.tvVersionName)).getText().toString());
        TextView no = a.findViewById(R.id.tvAppNo);
        assertEquals("APP备案号：京ICP备00000000号-1A", no.getText().toString());
        // Robolectric does not run the click's target. It records the started intent, so the next
        // line reads its data URI.
        no.performClick();
        assertEquals("https://beian.miit.gov.cn/", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyAppNoHidesTheRow() {
        // The manifest meta-data is changed before the activity is built, so that setup already
        // sees the empty value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_NO", "");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tvAppNo).getVisibility());
    }
}
