/*
 * Stand-in for Amazon Publisher Services' MRAID policies (not Amazon's code).
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
