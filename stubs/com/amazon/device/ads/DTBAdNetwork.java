/*
 * Stand-in for Amazon Publisher Services' mediation networks (not Amazon's code).
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
