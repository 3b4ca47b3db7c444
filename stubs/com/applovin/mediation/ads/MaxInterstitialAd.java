/*
 * Stand-in for AppLovin MAX's interstitial ad (not AppLovin's code); see FullscreenAd.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    @Override
    MaxAdListener listener() {
        return listener;
    }
}
