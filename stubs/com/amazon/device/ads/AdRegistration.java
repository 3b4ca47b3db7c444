/*
 * Stand-in for Amazon Publisher Services' registration, an ad service (not Amazon's code). It
 * keeps the app key, which bid requests need, and the settings; with logging on, requests log.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();
    static String appKey;
    static boolean logging;
    static boolean testing;
    static DTBAdNetworkInfo adNetworkInfo;
    static String[] mraidSupportedVersions;
    static MRAIDPolicy mraidPolicy;

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo adNetworkInfo) {
        AdRegistration.adNetworkInfo = adNetworkInfo;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidSupportedVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
