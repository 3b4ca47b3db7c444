/*
 * Stand-in for AppLovin MAX's rewarded ad (not AppLovin's code): one per ad unit id in an app,
 * and each display rewards the user before the ad is hidden; see FullscreenAd.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Application;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static Application application;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (activity.getApplication() != application) {
            instances.clear();
            application = activity.getApplication();
        }

        return instances.computeIfAbsent(adUnitId, id -> new MaxRewardedAd(id, activity));
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    MaxAdListener listener() {
        return listener;
    }

    @Override
    void rewardUser(MaxAd ad) {
        listener.onUserRewarded(ad, new MaxReward());
    }
}
