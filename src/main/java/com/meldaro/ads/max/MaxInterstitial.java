/*
 * Manages one MAX interstitial ad unit: loading it with a one-time Amazon bid, showing it,
 * retrying failed loads and turning ad events into AdsCallback messages. The first loadAmazon
 * attaches Amazon's response or error to the ad as a local extra and then loads; every later load
 * goes straight to MAX. _isLoading blocks overlapping loads and is cleared by either load result,
 * and failed loads retry with growing delays. show runs on the UI thread; if no ad can be shown,
 * it reports a close at once, the same way it does after a real ad. Close and revenue messages are
 * JSON strings that carry the placement and the network that filled the ad.
 */
package com.meldaro.ads.max;

import android.os.Handler;
import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.meldaro.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class MaxInterstitial implements MaxAdListener, MaxAdRevenueListener {
    private String TAG = "Max Interstitial";
    private MaxInterstitialAd _interstitialAds;
    private String _adUnitId;
    private AdsCallback _adsCallback;
    private String _placement;
    /**
     * Holds the network name of the last loaded ad. It is reset to "interstitial-null" at each
     * load and after each close report.
     */
    private String _mediation;
    private String _amazonId;
    /**
     * Ensures that Amazon is asked only once for the life of this object.
     */
    private boolean isFirstLoad = true;

    /**
     * Counts consecutive load failures; onAdLoaded resets it to 0.
     */
    private int retryAttempt;
    private boolean _isLoading;

    MaxInterstitial(String adUnitId, String amazonId, AdsCallback adsCallback) {
        _adUnitId = adUnitId;
        _adsCallback = adsCallback;
        _placement = "";
        _mediation = "interstitial-null";
        _isLoading = false;
        _amazonId = amazonId;

        // Create the ad instance
        _interstitialAds = new MaxInterstitialAd(_adUnitId, UnityPlayer.currentActivity);
        // Fixed local extras, set once for the whole life of this ad object.
        _interstitialAds.setLocalExtraParameter("bigoads_age", 20);
        _interstitialAds.setLocalExtraParameter("bigoads_gender", 1);
        _interstitialAds.setListener(this);
        _interstitialAds.setRevenueListener(this);
    }

    public void loadAmazon() {
        if (isFirstLoad) {
            isFirstLoad = false;

            DTBAdRequest amazonLoader = new DTBAdRequest();
            // Asks Amazon for a 320x480 video slot under the configured Amazon id.
            amazonLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, _amazonId));
            amazonLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // Whether Amazon succeeds or fails, the MAX load still goes ahead; Amazon's
                    // outcome is only attached as a local extra.
                    _interstitialAds.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    load();
                }

                @Override
                public void onFailure(AdError adError) {
                    _interstitialAds.setLocalExtraParameter("amazon_ad_error", adError);
                    load();
                }
            });
        } else {
            load();
        }
    }

    public void load() {
        try {
            // Calls made while a request is still outstanding do nothing, so repeated show or
            // retry calls cannot stack loads.
            if (!_isLoading) {
                _mediation = "interstitial-null";
                _isLoading = true;
                _interstitialAds.loadAd();
            }
        } catch (Exception e) {
            // Clearing the flag lets a later call try again; no retry is scheduled from here.
            _isLoading = false;
        }
    }

    /**
     * The placement is stored only when an ad is actually shown. Otherwise the close report
     * carries the placement left over from the last report, which is normally "".
     */
    public void show(String placement) {
        UnityPlayer.currentActivity.runOnUiThread(() ->
        {
            if (isReady()) {
                _placement = placement;
                try {
                    _interstitialAds.showAd();
                } catch (Exception e) {
                    // A failed showAd is reported as a close, and a new load is started, just as
                    // when no ad is ready.
                    invokeShowCallback();
                    load();
                }
            } else {
                invokeShowCallback();
                load();
            }
        });
    }

    public boolean isReady() {
        return _interstitialAds.isReady();
    }

    /**
     * Status is always "succ". When nothing was loaded, for example, the message is Placement "",
     * Status "succ", Mediation "interstitial-null".
     */
    private void invokeShowCallback() {
        Map<String, String> message = new HashMap<>();
        message.put("Placement", _placement);
        message.put("Status", "succ");
        message.put("Mediation", _mediation);
        // Reset after the message is built, so the next report does not carry this ad's values.
        _mediation = "interstitial-null";
        _placement = "";
        _adsCallback.onAdClose(new JSONObject(message).toString());
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded: ");
        // Interstitial ad is ready to show. _interstitialAds.isReady() now returns 'true'
        _isLoading = false;
        // The network name recorded here tags the later close and revenue messages.
        _mediation = maxAd.getNetworkName();
        _adsCallback.onAdLoaded(getCreativeId(maxAd));
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Log.d(TAG, "onAdLoadFailed: ");
        // Interstitial ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds
        _isLoading = false;
        retryAttempt++;
        // The delay is 2^min(6, attempt) seconds. The first failure waits 2000 ms, the third waits
        // 8000 ms, and the sixth and later failures wait 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        // new Handler() binds to the looper of the thread running this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        Log.d(TAG, "onAdDisplayed: ");
        // Reports only the display event; the close report comes later, from onAdHidden.
        _adsCallback.onAdShow();
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        Log.d(TAG, "onAdHidden: ");
        // Interstitial ad is hidden. Pre-load the next ad
        invokeShowCallback();
        // The close is reported before the reload because load resets _mediation. Reversing the
        // order would send "interstitial-null" for the ad that was just shown.
        load();
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // Interstitial ad failed to display; load the next ad
        Log.d(TAG, "onAdDisplayFailed: ");
        // The close is reported as when showAd throws, so the caller that showed the ad resumes.
        invokeShowCallback();
        load();
    }

    @Override
    public void onAdRevenuePaid(final MaxAd maxAd) {
        Log.d(TAG, "onAdRevenuePaid: ");
        // Revenue goes out through onImpression with a fixed "USD" currency. Any exception drops
        // only this one report.
        try {
            Map<String, Object> message = new HashMap<>();
            message.put("AdsType", "Interstitial");
            message.put("Mediation", _mediation);
            message.put("AdUnit", getCreativeId(maxAd));
            message.put("Value", maxAd.getRevenue());
            message.put("Precision", maxAd.getRevenuePrecision());
            message.put("Placement", _placement);
            message.put("CurrencyCode", "USD");
            _adsCallback.onImpression(new JSONObject(message).toString());
        } catch (Exception ignored) { }
    }

    /**
     * Falls back to "undefined" when the ad has no creative id. The result is used both as the
     * onAdLoaded message and as the "AdUnit" field of revenue reports.
     */
    private String getCreativeId(final MaxAd maxAd) {
        String creativeId = maxAd.getCreativeId();
        if (creativeId!=null) return creativeId;
        return "undefined";
    }
}
