/*
 * Stand-in for an Amazon Publisher Services bid (not Amazon's code): it carries the sizes bid on.
 */
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> sizes;

    public DTBAdResponse(List<DTBAdSize> sizes) {
        this.sizes = sizes;
    }

    @Override
    public String toString() {
        return "DTBAdResponse " + sizes;
    }
}
