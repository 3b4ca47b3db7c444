/*
 * Stand-in for an ad served by AppLovin MAX (not AppLovin's code): the filling network, the
 * creative id, which names the ad unit and the load that served it, and a small USD revenue.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String creativeId;

    public MaxAd(String adUnitId, int load) {
        creativeId = adUnitId + "#" + load;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return 0.0012;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}
