package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A paid feature (FeatureEnum name) and when it expires (epoch ms).
 */
public class UserFeatureVO {
    private String feature;
    private long expireTime;

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
