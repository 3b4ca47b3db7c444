/*
 * Stand-in for an AppLovin MAX error (not AppLovin's code): what went wrong, as text.
 */
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError: " + message;
    }
}
