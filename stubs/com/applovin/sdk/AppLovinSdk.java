/*
 * Stand-in for the AppLovin MAX SDK's entry point, an ad service (not AppLovin's code). There is
 * one per app; it keeps the settings, and initialize reports the SDK ready on the main looper.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private final Context context;
    private final Settings settings = new Settings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkInitializationConfiguration configuration);
    }

    public static class Settings {
        private String userIdentifier;

        public void setUserIdentifier(String userIdentifier) {
            this.userIdentifier = userIdentifier;
        }
    }

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static AppLovinSdk getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
            instance = new AppLovinSdk(application);

        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Log.i(TAG, "initialize: sdk key " + configuration.sdkKey + ", mediation " + configuration.mediationProvider
                + ", user " + settings.userIdentifier);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }
}
