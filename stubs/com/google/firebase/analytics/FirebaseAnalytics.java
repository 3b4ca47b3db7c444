/*
 * Stand-in for Firebase Analytics, an analytics service (not Google's code). There is one per
 * app; events, user properties and consent are recorded in the log under the tag "FA", each event
 * parameter with its type, and events are dropped while collection is disabled.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;
    private final Context context;
    private boolean collectionEnabled = true;

    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
            instance = new FirebaseAnalytics(application);

        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled)
            return;

        Map<String, String> typed = new TreeMap<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            typed.put(key, value + " (" + value.getClass().getSimpleName() + ")");
        }
        Log.i(TAG, "event " + name + " " + typed);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "consent " + consentSettings);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
    }
}
