package com.elnorex.phonelocation.util;

import android.content.Context;

/**
 * The map's review number, shown under the map (tvMapNo).
 */
public class MapUtil {

    private static final String MAP_NO = "审图号：GS(2023)XXXX号";

    public static String getMapNo(Context context) {
        return MAP_NO;
    }
}
