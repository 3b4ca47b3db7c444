/*
 * Stand-in for AppLovin MAX's banner view (not AppLovin's code): a FrameLayout whose load posts
 * loaded, then revenue paid.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private int loads;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /**
     * Any non-blank id always loads here, with revenue paid straight after; real MAX banners fetch
     * from ad networks and auto-refresh.
     */
    public void loadAd() {
        AdServer.request(adUnitId, ++loads, localExtraParameters, listener, ad -> {
            listener.onAdLoaded(ad);
            if (revenueListener != null)
                revenueListener.onAdRevenuePaid(ad);
        });
    }
}
