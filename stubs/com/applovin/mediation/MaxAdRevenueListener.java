/*
 * Stand-in for AppLovin MAX's revenue listener (not AppLovin's code).
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
