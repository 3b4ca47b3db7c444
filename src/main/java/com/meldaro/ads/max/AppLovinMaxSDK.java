/*
 * Adapter that serves rewarded, interstitial and banner ads through AppLovin MAX, with Amazon bids
 * attached. initalize parses the JSON config, creates one wrapper per ad type, registers the
 * Amazon SDK and then starts AppLovin. Only when AppLovin reports that it has initialized does
 * load() start the first Amazon-backed request for each wrapper. The adapter also registers itself
 * with LifeCycle, so onDestroy can destroy the banner. The public methods check for null wrappers,
 * because a bad config leaves them unset.
 */
package com.meldaro.ads.max;

import android.app.Activity;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.meldaro.ads.common.AdsCallback;
import com.meldaro.ads.common.IAdvertising;
import com.meldaro.framework.ILifeCycle;
import com.meldaro.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinMaxSDK extends ILifeCycle implements IAdvertising {
    private static final String TAG = "AppLovinMaxSDK";
    private MaxSDKBanner _banner;
    private MaxRewardAds _rewardAds;
    private MaxInterstitial _interstitialAds;

    @Override
    public void initalize(String config, AdsCallback rewardAdsCB, AdsCallback interstitialAdsCB, AdsCallback bannerCB) {
        try {
            // Every key is read with getString, which throws JSONException when the key is
            // missing. For example, a config without "Amazon_InterstitialID" stops after the
            // banner and reward wrappers are built, leaving the interstitial null and neither SDK
            // started.
            final JSONObject configJson = new JSONObject(config);

            _banner = new MaxSDKBanner(configJson.getString("BannerID"),  configJson.getString("Amazon_BannerID"), bannerCB);
            _rewardAds = new MaxRewardAds(configJson.getString("RewardUnitID"), configJson.getString("Amazon_RewardUnitID"), rewardAdsCB);
            _interstitialAds = new MaxInterstitial(configJson.getString("InterstitialID"), configJson.getString("Amazon_InterstitialID"), interstitialAdsCB);

            // Amazon is registered before AppLovin starts, so the bid requests made later by load
            // find it configured.
            AdRegistration.getInstance(configJson.getString("Amazon_AppID"), UnityPlayer.currentActivity);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            // Only "EnableGM": true turns on Amazon testing and logging and the mediation debugger.
            final boolean enableGM = configJson.optBoolean("EnableGM");
            if (enableGM) {
                AdRegistration.enableTesting(true);
                AdRegistration.enableLogging(true);
            }

            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(configJson.getString("SDK_ID"), UnityPlayer.currentActivity).setMediationProvider("max").build();
            // The user identifier is set before initialize, so it is already present when the SDK
            // starts.
            AppLovinSdk.getInstance(UnityPlayer.currentActivity).getSettings().setUserIdentifier(configJson.getString("UserID"));
            AppLovinSdk.getInstance(UnityPlayer.currentActivity).initialize(initConfig, sdkConfig ->
            {
                // Start loading ads
                if (enableGM)
                    AppLovinSdk.getInstance(UnityPlayer.currentActivity).showMediationDebugger();

                // This is the only place the first ad loads start, and it runs after AppLovin
                // reports completion.
                load();
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registration happens even when parsing failed, so lifecycle calls still arrive while the
        // wrappers are null.
        LifeCycle.getInstance().add(this);
    }

    @Override
    public void showRewardAds(String placement) {
        if (_rewardAds != null)
            _rewardAds.show(placement);
    }

    @Override
    public boolean isReadyRewardAd() {
        if (_rewardAds == null)
            return false;

        return _rewardAds.isReady();
    }

    @Override
    public void showInterstitialAds(String placement) {
        if (_interstitialAds != null)
            _interstitialAds.show(placement);
    }

    @Override
    public boolean isReadyInterstitial() {
        if (_interstitialAds == null)
            return false;

        return _interstitialAds.isReady();
    }

    @Override
    public void showBanner() {
        if (_banner != null)
            _banner.show();
    }

    @Override
    public void hideBanner() {
        if (_banner != null)
            _banner.hide();
    }

    /**
     * Each loadAmazon asks Amazon for a bid only on its first call; later calls load from MAX
     * directly.
     */
    public void load() {
        if (_banner != null)
            _banner.loadAmazon();

        if (_rewardAds != null)
            _rewardAds.loadAmazon();

        if (_interstitialAds != null)
            _interstitialAds.loadAmazon();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the banner is destroyed here; the reward and interstitial objects are left as they
        // are.
        if (_banner != null) {
            _banner.destroy();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }
}
