/*
 * Stand-in for Amazon Publisher Services' mediation network info (not Amazon's code).
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
