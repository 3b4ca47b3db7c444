/*
 * Stand-in for Firebase Crashlytics, a crash reporting service (not Google's code): custom keys
 * are recorded in the log under the tag "Crashlytics" while collection is enabled.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCustomKey(String key, String value) {
        if (collectionEnabled)
            Log.i("Crashlytics", "custom key " + key + "=" + value);
    }
}
