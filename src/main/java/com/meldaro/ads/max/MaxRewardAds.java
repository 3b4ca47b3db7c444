/*
 * Wraps one AppLovin MAX rewarded ad unit for the Unity player and reports its life cycle through
 * AdsCallback as JSON strings. The first load may fetch an Amazon video bid and attach the result
 * to the MAX ad before loading; every later load goes straight to MAX. The fields _isLoading,
 * _isReward, _placement and _mediation are shared between the public calls and the SDK listener
 * callbacks. load sets the mediation default, the load and reward callbacks fill in the values,
 * show stores the placement, and the close report reads them all and then resets them.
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
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.meldaro.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxRewardAds implements MaxRewardedAdListener, MaxAdRevenueListener {
    private String TAG = "Max RewardedVideo";
    /**
     * Cleared before the Amazon request starts, so only the first loadAmazon call ever sends a bid
     * request.
     */
    private boolean isFirstLoad = true;
    private String _adUnitId;
    private String _amazonId;
    private boolean _isLoading = false;
    private boolean _isReward = false;
    private String _placement = "";
    private String _mediation = "reward-null";
    private MaxRewardedAd _rewardAds;
    private AdsCallback _adsCallback;

    /**
     * Count of consecutive failed loads; it sets the retry delay and returns to zero after a
     * successful load.
     */
    private int retryAttempt = 0;

    MaxRewardAds(String adUnitId, String amazonId, AdsCallback adsCallback) {
        _adUnitId = adUnitId;
        _isReward = false;
        _isLoading = false;
        _adsCallback = adsCallback;
        _placement = "";
        _mediation = "reward-null";
        _amazonId = amazonId;

        _rewardAds = MaxRewardedAd.getInstance(adUnitId, UnityPlayer.currentActivity);
        // Both listeners are attached before any load, so this object receives every callback for
        // the unit, including those of the first request.
        _rewardAds.setListener(this);
        _rewardAds.setRevenueListener(this);
    }

    public void loadAmazon() {
        if (isFirstLoad) {
            isFirstLoad = false;

            DTBAdRequest videoLoader = new DTBAdRequest();
            // Asks for a 320 by 480 video slot under the Amazon id.
            DTBAdSize.DTBVideo videoSize = new DTBAdSize.DTBVideo(320, 480, _amazonId);
            videoLoader.setSizes(videoSize);

            // Either outcome is stored as a local extra parameter on the MAX ad and then load
            // runs, so a failed bid still lets MAX load.
            videoLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    _rewardAds.setLocalExtraParameter("amazon_ad_error", adError);
                    load();
                }

                @Override
                public void onSuccess(DTBAdResponse adResponse) {
                    _rewardAds.setLocalExtraParameter("amazon_ad_response", adResponse);
                    load();
                }
            });
        } else {
            load();
        }
    }

    public void load() {
        try {
            // The flag blocks overlapping requests. It is cleared by onAdLoaded, by
            // onAdLoadFailed, or here if loadAd throws, and until then further load calls do
            // nothing.
            if (_isLoading == false) {
                // Stays "reward-null" until onAdLoaded records the network that filled the ad.
                _mediation = "reward-null";
                _isLoading = true;
                _rewardAds.loadAd();
            }
        } catch (Exception ex) {
            _isLoading = false;
        }
    }

    public void show(String placement) {
        // If no ad is ready, the caller still gets a close report with Status "fail" and a new
        // load starts. The placement argument is not stored on that path, so the report carries
        // the current _placement, which is normally the empty string left by the last reset.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if (!isReady()) {
                invokeShowCallback();
                load();
                return;
            }

            // Stored before showAd so the revenue event and close report raised during this
            // display carry it.
            _placement = placement;

            try {
                _rewardAds.showAd();
            } catch (Exception ex) {
                invokeShowCallback();
                load();
            }
        });
    }

    public boolean isReady() {
        return _rewardAds.isReady();
    }

    /**
     * Builds the close report, for example Placement "shop", Status "succ" and Mediation set to
     * the filling network. It then resets all three so a later show does not inherit them.
     */
    private void invokeShowCallback() {
        Map<String, Object> eventObject = new HashMap<>();
        eventObject.put("Placement", _placement);
        eventObject.put("Status", _isReward ? "succ" : "fail");
        eventObject.put("Mediation", _mediation);

        _isReward = false;
        _mediation = "reward-null";
        _placement = "";

        _adsCallback.onAdClose(new JSONObject(eventObject).toString());
    }

    // MaxRewardedAdListener
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.d(TAG, "onUserRewarded: ");
        // onAdDisplayed cleared this flag when the display started, so it is true at close only if
        // this display granted the reward.
        _isReward = true;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded: ");

        _isLoading = false;
        _mediation = ad.getNetworkName();

        _adsCallback.onAdLoaded(getCreativeId(ad));

        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdLoadFailed: ");

        _isLoading = false;

        // Retry with exponentially higher delays up to a maximum delay of 64 seconds

        retryAttempt++;
        // Waits 2 to the power min(6, retryAttempt) seconds: attempt 1 waits 2 s, attempt 3 waits
        // 8 s, and attempt 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // A Handler built with no arguments posts to the looper of the thread running this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onAdDisplayed: ");

        _isReward = false;

        _adsCallback.onAdShow();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "onAdHidden: ");

        // The report is sent before reloading because load resets _mediation, and the report must
        // name the network that served this ad.
        invokeShowCallback();

        load();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(TAG, "onAdDisplayFailed: ");

        // Clears the reward flag, so the close report says "fail", and reloads.
        _isReward = false;

        invokeShowCallback();
        load();
    }

    // MaxAdRevenueListener {
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Log.d(TAG, "onAdRevenuePaid: ");

        // Mediation comes from the last load and Placement from show. Any exception is swallowed
        // so it never reaches the SDK callback.
        try {
            Map<String, Object> sdkParams = new HashMap<>();
            sdkParams.put("AdsType", "Rewarded");
            sdkParams.put("Mediation", _mediation);
            sdkParams.put("AdUnit", getCreativeId(ad));
            sdkParams.put("Value", ad.getRevenue());
            sdkParams.put("Precision", ad.getRevenuePrecision());
            sdkParams.put("Placement", _placement);
            sdkParams.put("CurrencyCode", "USD");

            _adsCallback.onImpression(new JSONObject(sdkParams).toString());
        } catch (Exception ex) {
        }
    }
    // MaxAdRevenueListener }

    private String getCreativeId(MaxAd ad) {
        // Falls back to "undefined" when the SDK gives no creative id.
        String creativeId = ad.getCreativeId();

        if (creativeId != null) {
            return creativeId;
        } else {
            return "undefined";
        }
    }
}
