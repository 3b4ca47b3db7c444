/*
 * Routes the game's ad requests to one ad-network adapter chosen at runtime, and sends that
 * adapter's events back to Unity. A single shared instance holds the adapter. initialize looks up
 * the network name in a fixed table, loads the named class by reflection and hands it the config
 * string plus three callback objects, one each for rewarded, interstitial and banner ads. Each
 * callback forwards events to the Unity receiver "AdvertisingProxy" under a method name that
 * encodes the ad type and the event. Until an adapter exists, the show and readiness methods do
 * nothing or report false.
 */
package com.meldaro.ads.common;

import com.chefmerge.room.decor.mUnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class AdvertisingProxy {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static AdvertisingProxy _instance;
    /**
     * Stays null if the network name is not in the table or reflection fails, which turns every
     * public method below into a no-op.
     */
    private IAdvertising _advertising;

    public static AdvertisingProxy getInstance() {
        if (_instance == null)
            _instance = new AdvertisingProxy();

        return _instance;
    }

    /**
     * Passed to the adapter unchanged; its format is set by the adapter, and AppLovinMaxSDK parses
     * it as JSON.
     */
    private String _config;
    private String _adsNative;

    /**
     * Each call builds a fresh adapter instance and overwrites the field, so calling twice creates
     * two adapters.
     */
    public void initialize(String config, String adsNative) {
        _config = config;
        _adsNative = adsNative;
        // Ad network name -> adapter class, instantiated by reflection
        Map<String, String> providers = new HashMap<>();
        providers.put("Admob", "com.meldaro.ads.admob.AdmobSDK");
        providers.put("AppLovinMax", "com.meldaro.ads.max.AppLovinMaxSDK");
        providers.put("Ironsource", "com.meldaro.ads.ironsource.IronsourceSDK");

        // A name not in the table, for example "Unity", or a null name leaves _advertising null and
        // logs nothing.
        if (providers.containsKey(_adsNative)) {
            try {
                String fullClassName = providers.get(_adsNative);
                Class<?> cl = Class.forName(fullClassName);
                if (cl != null) {
                    // newInstance needs an accessible no-argument constructor. A class that does
                    // not implement IAdvertising throws ClassCastException here, and that
                    // exception is not among the catches below.
                    _advertising = (IAdvertising) cl.newInstance();
                    // The three callbacks are instance field initializers, so they already exist
                    // once the constructor has run.
                    _advertising.initalize(_config, rewardAdsCallback, interstitialAdsCallback, bannerCallback);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every override calls super first and then forwards. onAdShow has no message argument, so it
     * sends the fixed text "impression".
     */
    private AdsCallback rewardAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String message) {
            super.onAdLoaded(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdLoaded", message);
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdShow", "impression");
        }

        @Override
        public void onAdClose(String message) {
            super.onAdClose(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdClose", message);
        }

        @Override
        public void onImpression(String message) {
            super.onImpression(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdImpression", message);
        }
    };

    private AdsCallback interstitialAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String message) {
            super.onAdLoaded(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdLoaded", message);
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdShow", "impression");
        }

        @Override
        public void onAdClose(String message) {
            super.onAdClose(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdClose", message);
        }

        @Override
        public void onImpression(String message) {
            super.onImpression(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdImpression", message);
        }
    };

    /**
     * Only load and impression are overridden here, so other banner events stay with AdsCallback's
     * own handling and are not forwarded to Unity.
     */
    private AdsCallback bannerCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String message) {
            super.onAdLoaded(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnBannerLoaded", message);
        }

        @Override
        public void onImpression(String message) {
            super.onImpression(message);
            mUnityPlayerActivity.instance.sendToUnity("AdvertisingProxy", "OnBannerImpression", message);
        }
    };

    /**
     * The placement is passed through as given; the adapter uses it to tag its close and revenue
     * reports.
     */
    public void showRewardAds(final String placement) {
        if (_advertising == null)
            return;

        _advertising.showRewardAds(placement);
    }

    /**
     * Returns false both when there is no adapter and when nothing is loaded, so callers cannot
     * tell these cases apart.
     */
    public boolean isReadyRewardAd() {
        if (_advertising == null)
            return false;

        return _advertising.isReadyRewardAd();
    }

    public void showInterstitialAds(final String placement) {
        if (_advertising == null)
            return;

        _advertising.showInterstitialAds(placement);
    }

    public boolean isReadyInterstitial() {
        if (_advertising == null)
            return false;

        return _advertising.isReadyInterstitial();
    }

    public void showBanner() {
        if (_advertising == null)
            return;

        _advertising.showBanner();
    }

    public void hideBanner() {
        if (_advertising == null)
            return;

        _advertising.hideBanner();
    }
}
