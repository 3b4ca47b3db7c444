/*
 * Stand-in for AppLovin MAX's banner view listener (not AppLovin's code).
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
