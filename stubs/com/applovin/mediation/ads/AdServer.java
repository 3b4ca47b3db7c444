/*
 * Stand-in for AppLovin MAX's ad server (not AppLovin's code). Each answer is posted on the main
 * looper: a blank ad unit id fails to load, any other is filled with a new ad.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.Map;
import java.util.function.Consumer;

final class AdServer {
    private static final String TAG = "AppLovinSdk";

    static void request(String adUnitId, int load, Map<String, Object> extras, MaxAdListener listener, Consumer<MaxAd> onLoaded) {
        Log.i(TAG, "loadAd " + adUnitId + " " + extras);
        post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty())
                listener.onAdLoadFailed(adUnitId, new MaxError("no ad unit id"));
            else
                onLoaded.accept(new MaxAd(adUnitId, load));
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
