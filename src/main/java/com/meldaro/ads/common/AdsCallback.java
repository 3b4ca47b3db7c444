/*
 * Receives an adapter's ad events. The base only logs each event; AdvertisingProxy's subclasses
 * call it and then forward the event to Unity.
 */
package com.meldaro.ads.common;

import android.util.Log;

public class AdsCallback {
    private static final String TAG = "AdsCallback";

    public void onAdLoaded(String message) {
        Log.d(TAG, "onAdLoaded: " + message);
    }

    public void onAdShow() {
        Log.d(TAG, "onAdShow");
    }

    public void onAdClose(String message) {
        Log.d(TAG, "onAdClose: " + message);
    }

    public void onImpression(String message) {
        Log.d(TAG, "onImpression: " + message);
    }
}
