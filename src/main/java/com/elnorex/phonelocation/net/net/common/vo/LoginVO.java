/*
 * Holds what login returns and answers config lookups with fallbacks. getConfig returns the given
 * default when the map or the key is null or the key is absent, and getConfigBoolean builds on
 * getConfig.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * The login answer: user, token, the server's configs and the user's paid features.
 */
public class LoginVO {
    private String userName;
    private String token;
    private Map<String, String> configs;
    private List<UserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }

    /**
     * A key that is present but mapped to a null value also yields def.
     */
    public String getConfig(String key, String def) {
        if (configs == null || key == null) {
            return def;
        }
        String value = configs.get(key);
        return value == null ? def : value;
    }

    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, null);
        // Only a trimmed, case-insensitive "true" counts as true: " TRUE " gives true, "yes" or
        // "1" give false, and a missing key gives def.
        return value == null ? def : "true".equalsIgnoreCase(value.trim());
    }
}
