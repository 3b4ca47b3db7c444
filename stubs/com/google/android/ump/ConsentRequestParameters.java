/*
 * Stand-in for the User Messaging Platform's request parameters (not Google's code); the only
 * parameter that the plug-in sets, its debug settings, changes nothing here.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
