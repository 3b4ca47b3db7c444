/*
 * Stand-in for the User Messaging Platform's debug settings (not Google's code); only the debug
 * geography that the plug-in sets, which leaves the device's own location in force.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
    }

    public static class Builder {
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
