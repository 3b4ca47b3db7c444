/*
 * Stand-in for AppLovin MAX's rewarded ad listener (not AppLovin's code).
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
