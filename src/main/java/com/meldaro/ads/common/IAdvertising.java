/*
 * An ad-network adapter as AdvertisingProxy drives it. initalize receives the config string and
 * the callbacks for rewarded, interstitial and banner ads.
 */
package com.meldaro.ads.common;

public interface IAdvertising {
    void initalize(String config, AdsCallback rewardAdsCB, AdsCallback interstitialAdsCB, AdsCallback bannerCB);

    void showRewardAds(String placement);

    boolean isReadyRewardAd();

    void showInterstitialAds(String placement);

    boolean isReadyInterstitial();

    void showBanner();

    void hideBanner();
}
