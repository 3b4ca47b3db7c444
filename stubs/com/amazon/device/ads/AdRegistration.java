/*
 * Stand-in for Amazon Publisher Services' registration, an ad service (not Amazon's code). It
 * keeps the app key, which bid requests need, and the logging setting; with logging on, requests
 * log. It serves no creatives, so the network, MRAID and testing settings change nothing here.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();
    static String appKey;
    static boolean logging;

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo adNetworkInfo) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
