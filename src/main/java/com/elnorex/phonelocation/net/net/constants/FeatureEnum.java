/*
 * Feature names; LOCATION is the only one defined.
 */
package com.elnorex.phonelocation.net.net.constants;

/**
 * Paid features.
 */
public enum FeatureEnum {
    LOCATION
}
