package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PermissionUtil {

    /**
     * Makers whose own permission managers can deny location while checkSelfPermission still
     * says granted; on these the app relies on a real location fix instead.
     */
    private static final Set<String> DEEP_CUSTOMIZATION_MAKERS = new HashSet<>(Arrays.asList(
            "xiaomi", "huawei", "honor", "oppo", "vivo", "meizu"));

    public static boolean isAllAccredit(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there is at least one result and every result is a grant.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDeepCustomizationSystem() {
        String maker = Build.MANUFACTURER;
        return maker != null && DEEP_CUSTOMIZATION_MAKERS.contains(maker.trim().toLowerCase(Locale.ROOT));
    }
}
