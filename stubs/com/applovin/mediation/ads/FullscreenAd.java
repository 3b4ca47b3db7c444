/*
 * Stand-in for what AppLovin MAX's full-screen ads share (not AppLovin's code). An ad is ready
 * from its load until it is shown; showing it posts displayed, revenue paid, the reward of a
 * rewarded ad and hidden, and showing one that is not ready, or while the activity that the ad was
 * made for is finishing, posts a display failure.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {
    private final String adUnitId;
    private final Activity activity;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdRevenueListener revenueListener;
    private MaxAd readyAd;
    private int loads;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    abstract MaxAdListener listener();

    void rewardUser(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        AdServer.request(adUnitId, ++loads, localExtraParameters, listener(), ad -> {
            readyAd = ad;
            listener().onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void showAd() {
        MaxAd ad = readyAd;
        readyAd = null;
        AdServer.post(() -> {
            if (ad == null || activity.isFinishing()) {
                listener().onAdDisplayFailed(ad, new MaxError(ad == null ? "no ad is ready" : "the activity is finishing"));
                return;
            }

            listener().onAdDisplayed(ad);
            if (revenueListener != null)
                revenueListener.onAdRevenuePaid(ad);
            rewardUser(ad);
            listener().onAdHidden(ad);
        });
    }
}
