/*
 * Keeps app state in a private SharedPreferences file. The login answer is stored as JSON written
 * with HttpUtils.createGson, so Timestamps are epoch milliseconds, and the credentials are stored
 * as plain strings. Readers never return null: missing or unreadable data gives empty objects.
 * canUse reads the stored login data again on each call, so it follows the latest setLoginData.
 * Writes use apply(), which updates the in-memory preferences at once and writes to disk in the
 * background.
 */
package com.elnorex.phonelocation.net.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;

import java.util.List;

/**
 * What the app keeps between launches: the last login answer (LoginVO) and the credentials for
 * the next automatic login.
 */
public class CacheUtils {
    private static final String SP_NAME = "cache";
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    /**
     * Looks the file up through MyApplication.getInstance() on every call, so it works only once
     * the application object exists.
     */
    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored login answer; an empty LoginVO when there is none. Never null.
     */
    public static LoginVO getLoginData() {
        // Each call parses afresh and returns a new object. Changing the returned LoginVO saves
        // nothing until it is passed back to setLoginData.
        String json = sp().getString(KEY_LOGIN_DATA, "");
        LoginVO loginVO = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                loginVO = HttpUtils.createGson().fromJson(json, LoginVO.class);
            } catch (RuntimeException e) {
                // Unreadable JSON is treated the same as no stored login.
                loginVO = null;
            }
        }
        return loginVO == null ? new LoginVO() : loginVO;
    }

    public static void setLoginData(LoginVO loginVO) {
        // A null LoginVO is stored as "", which getLoginData reads as "nothing stored".
        sp().edit()
                .putString(KEY_LOGIN_DATA, loginVO == null ? "" : HttpUtils.createGson().toJson(loginVO))
                .apply();
    }

    /**
     * The stored credentials; empty strings when there are none. Never null.
     */
    public static UserPassword getUserPassword() {
        SharedPreferences sp = sp();
        return new UserPassword(sp.getString(KEY_USER_NAME, ""), sp.getString(KEY_PASSWORD, ""));
    }

    public static void setUserNamePassword(String userName, String password) {
        sp().edit()
                .putString(KEY_USER_NAME, userName == null ? "" : userName)
                .putString(KEY_PASSWORD, password == null ? "" : password)
                .apply();
    }

    /**
     * True only when the stored user features hold an unexpired entry for the feature.
     */
    public static boolean canUse(FeatureEnum feature) {
        if (feature == null) {
            return false;
        }
        List<UserFeatureVO> features = getLoginData().getUserFeatures();
        if (features == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (UserFeatureVO vo : features) {
            // Matches the enum constant's name against the stored string. The expiry must lie
            // strictly in the future: with expireTime 1000 and now 1000 the entry counts as
            // expired.
            if (vo != null && feature.name().equals(vo.getFeature()) && vo.getExpireTime() > now) {
                return true;
            }
        }
        return false;
    }

    public static class UserPassword {
        private final String userName;
        private final String password;

        public UserPassword(String userName, String password) {
            // Null becomes "" here too, so callers can test with isEmpty without a null check.
            this.userName = userName == null ? "" : userName;
            this.password = password == null ? "" : password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }
}
