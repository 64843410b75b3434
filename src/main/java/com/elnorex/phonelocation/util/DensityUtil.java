/*
 * Converts dp to pixels with the app's density, rounding half up: 10dp at density 2.75 gives 27.5
 * + 0.5, so 28.
 */
package com.elnorex.phonelocation.util;

import com.elnorex.phonelocation.MyApplication;

public class DensityUtil {

    public static int dp2px(float dp) {
        float density = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
