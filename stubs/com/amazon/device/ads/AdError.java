/*
 * Stand-in for an Amazon Publisher Services bid error (not Amazon's code).
 */
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
