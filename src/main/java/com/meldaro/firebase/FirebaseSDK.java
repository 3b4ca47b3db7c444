/*
 * Holds one shared pair of Firebase Analytics and Crashlytics handles for the Unity activity and
 * forwards events, user properties, consent and crash keys to them. initialize must run first. If
 * it was skipped or a handle failed to start, that handle stays null and every method that uses it
 * returns without doing anything. Consent is derived from the IAB TCF string stored in the app's
 * default shared preferences.
 */
package com.meldaro.firebase;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.iabtcf.decoder.TCString;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseSDK {
    private static FirebaseSDK _instance;

    /**
     * Creates the single instance on first call and returns the same object afterwards.
     */
    public static FirebaseSDK getInstance() {
        if (_instance == null) {
            _instance = new FirebaseSDK();
        }

        return _instance;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseCrashlytics mFirebaseCrashlytics;

    public void initialize() {
        // Each SDK starts in its own try block, so a failure in Analytics leaves Crashlytics
        // usable, and the reverse.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        } catch (Exception ex) {
            mFirebaseAnalytics = null;
            ex.printStackTrace();
        }

        try {
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            // Crash collection is switched on explicitly at startup.
            mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        } catch (Exception ex) {
            mFirebaseCrashlytics = null;
            ex.printStackTrace();
        }
    }

    public void monitorConsentString() {
        if (mFirebaseAnalytics == null) return;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity.getApplicationContext());

        if (prefs != null) {
            String IABTCF_TCString = prefs.getString("IABTCF_TCString", "");

            // With no stored string, setConsent is never called and Firebase keeps its current
            // consent state.
            if (!IABTCF_TCString.isEmpty()) {
                // The string is decoded once per check. The status is GRANTED only when purpose 1
                // is among the purpose consents and vendor 755 among the vendor consents;
                // otherwise it is DENIED.
                boolean purposeOneConsented = TCString.decode(IABTCF_TCString).getPurposesConsent().contains(1);
                boolean vendorConsented = TCString.decode(IABTCF_TCString).getVendorConsent().contains(755);
                FirebaseAnalytics.ConsentStatus consentState = (purposeOneConsented && vendorConsented) ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;

                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                // The same status goes to all four consent types, so analytics and ad consent are
                // always granted or denied together.
                consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentState);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentState);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentState);
                consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentState);

                mFirebaseAnalytics.setConsent(consentSettings);
            }
        }
    }

    public void setUserProperty(String property, String value) {
        if (mFirebaseAnalytics == null) return;

        mFirebaseAnalytics.setUserProperty(property, value);
    }

    public void logEvent(String eventName, JSONObject parameters) throws JSONException {
        if (mFirebaseAnalytics == null) return;

        Bundle bundle = new Bundle();

        // Every key of the JSON object becomes one Bundle entry, converted by setBundleValue.
        Iterator<String> iter = parameters.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            setBundleValue(bundle, key, parameters.get(key));
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void logCrash(String key, String value) {
        if (mFirebaseCrashlytics == null) return;

        // Attached to later crash reports as a custom key rather than sent as a separate event.
        mFirebaseCrashlytics.setCustomKey(key, value);
    }

    /**
     * Picks the Bundle method from the value's runtime type. For example, an Integer 3 under
     * "level" becomes putInt("level", 3) and "hard" under "mode" becomes putString. Any other
     * type, such as a nested object or array, is stored as its String.valueOf text.
     */
    private void setBundleValue(Bundle bundle, String key, Object value) {
        if (bundle == null) return;

        if (value instanceof Double) bundle.putDouble(key, (Double) value);
        else if (value instanceof Float) bundle.putFloat(key, (Float) value);
        else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Long) bundle.putLong(key, (Long) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else if (value instanceof String) bundle.putString(key, (String) value);
        else bundle.putString(key, String.valueOf(value));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        if (mFirebaseAnalytics == null) return;

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }
}
