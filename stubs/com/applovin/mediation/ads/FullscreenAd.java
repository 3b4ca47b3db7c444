/*
 * Stand-in for what AppLovin MAX's full-screen ads share (not AppLovin's code). An ad is ready
 * from its load until it is shown; showing it posts displayed, revenue paid, the reward of a
 * rewarded ad and hidden, and showing one that is not ready posts a display failure.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdRevenueListener revenueListener;
    private MaxAd readyAd;
    private int loads;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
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
            if (ad == null) {
                listener().onAdDisplayFailed(null, new MaxError("no ad is ready"));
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
