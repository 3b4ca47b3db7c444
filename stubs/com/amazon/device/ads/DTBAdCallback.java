/*
 * Stand-in for Amazon Publisher Services' bid callback (not Amazon's code).
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}
