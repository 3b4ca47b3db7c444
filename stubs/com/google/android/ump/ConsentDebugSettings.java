/*
 * Stand-in for the User Messaging Platform's debug settings (not Google's code); only the debug
 * geography that the plug-in sets, which leaves the device's own location in force. The stand-in
 * counts the device as in the EEA, so the setting changes nothing here.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
