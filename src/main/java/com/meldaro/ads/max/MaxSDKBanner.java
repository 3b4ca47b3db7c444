/*
 * Manages one AppLovin MAX banner view pinned to the bottom of the Unity activity's content layout
 * and reports load and revenue events through AdsCallback. The view is created lazily: loadAmazon
 * creates it, requests an Amazon bid sized from the MAX banner format, and then calls load.
 * _destroyed works as a load gate. It starts true, load clears it, and destroy or a failed load
 * sets it again, so a new request is made only after a hide or a failure. _visible records the
 * caller's last show or hide so that a later load applies it.
 */
package com.meldaro.ads.max;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.meldaro.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MaxSDKBanner implements MaxAdViewAdListener, MaxAdRevenueListener {
    private String TAG = "Max Banner";
    private boolean _loading;
    private boolean _visible;
    private boolean _destroyed;
    private String _adUnitId;
    private String _amazonId;
    private MaxAdView _adView;
    private FrameLayout _rootLayout;
    private AdsCallback _adsCallback;

    MaxSDKBanner(String adUnitId, String amazonId, AdsCallback adsCallback) {
        _adUnitId = adUnitId;
        _adsCallback = adsCallback;
        _visible = false;
        _loading = false;
        // Starts true so the first load gets through the gate.
        _destroyed = true;
        _adView = null;
        _amazonId = amazonId;

        // Kept only when the content view is a FrameLayout; otherwise _rootLayout stays null and
        // load always returns early.
        View view = UnityPlayer.currentActivity.findViewById(android.R.id.content);

        if (view instanceof FrameLayout) {
            _rootLayout = (FrameLayout) view;
        }
    }

    public void createBanner() {
        // Repeated calls reuse the single view, so show and loadAmazon never add a second banner.
        if (_adView == null) {
            _adView = new MaxAdView(_adUnitId, UnityPlayer.currentActivity);
            _adView.setListener(this);
            _adView.setRevenueListener(this);

            // Full width, 55 dp tall, at the bottom of the root layout.
            FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, 55));
            adViewLayoutParams.gravity = Gravity.BOTTOM;

            _adView.setLayoutParams(adViewLayoutParams);
            _rootLayout.addView(_adView);
        }
    }

    public void loadAmazon() {
        createBanner();

        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), _amazonId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(dtbAdSize);

        // The bid result or error is attached to the view as a local extra parameter and then load
        // runs, so the MAX request goes ahead either way.
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                _adView.setLocalExtraParameter("amazon_ad_error", adError);
                load();
            }

            @Override
            public void onSuccess(DTBAdResponse adResponse) {
                _adView.setLocalExtraParameter("amazon_ad_response", adResponse);
                load();
            }
        });
    }

    public void load() {
        // For example, calling loadAmazon twice with no hide or failed load in between sends two
        // Amazon requests, but only the first gets through to loadAd.
        if (_loading || _rootLayout == null || !_destroyed) return;

        _loading = true;
        _destroyed = false;

        try {
            // Visibility follows _visible before the request, so a banner loaded after hide stays
            // GONE until show.
            _adView.setVisibility(_visible ? View.VISIBLE : View.GONE);
            _adView.loadAd();
        } catch (Exception ex) {
            _destroyed = true;
        } finally {
            // Cleared in finally, so _loading only blocks reentry during this synchronous call;
            // the return from loadAd does not mean the ad has loaded.
            _loading = false;
        }
    }

    public void show() {
        // _visible is set at once on the calling thread. When no view exists, loadAmazon creates
        // one and load makes it visible. An existing view only becomes visible and makes no new
        // request.
        _visible = true;

        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (_adView == null) {
                loadAmazon();
                return;
            }

            _adView.setVisibility(View.VISIBLE);
        });
    }

    public void hide() {
        _visible = false;
        // The view stays attached and is only set GONE, and the load gate reopens for the next
        // loadAmazon.
        destroy();
    }

    public void destroy() {
        if (_adView == null) return;

        UnityPlayer.currentActivity.runOnUiThread(
                () -> {
                    _destroyed = true;
                    _adView.setVisibility(View.GONE);
                });
    }

    public MaxAdView getAdView() {
        return _adView;
    }

    // AdViewAdListener
    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded: ");

        _adsCallback.onAdLoaded(getCreativeId(ad));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdLoadFailed: " + error.toString());
        // Reopens the load gate so a later loadAmazon or load can retry; no retry is scheduled
        // here.
        _destroyed = true;
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Placement is always "bottom" and the network name is read from the ad itself; exceptions
        // are swallowed so reporting never breaks the SDK callback.
        try {
            Map<String, Object> sdkParams = new HashMap<>();
            sdkParams.put("AdsType", "Banner");
            sdkParams.put("Mediation", ad.getNetworkName());
            sdkParams.put("AdUnit", getCreativeId(ad));
            sdkParams.put("Value", ad.getRevenue());
            sdkParams.put("Precision", ad.getRevenuePrecision());
            sdkParams.put("Placement", "bottom");
            sdkParams.put("CurrencyCode", "USD");

            _adsCallback.onImpression(new JSONObject(sdkParams).toString());
        } catch (Exception ex) {
        }
    }

    private String getCreativeId(MaxAd ad) {
        String creativeId = ad.getCreativeId();

        // Falls back to "undefined" when the SDK gives no creative id.
        if (creativeId != null) {
            return creativeId;
        } else {
            return "undefined";
        }
    }
}
