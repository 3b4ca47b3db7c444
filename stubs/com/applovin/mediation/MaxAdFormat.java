/*
 * Stand-in for AppLovin MAX's ad formats (not AppLovin's code): the banner and its size in dp.
 */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(new AppLovinSdkUtils.Size(320, 50));

    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(AppLovinSdkUtils.Size size) {
        this.size = size;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
