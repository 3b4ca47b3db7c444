/*
 * Stand-in for the User Messaging Platform's consent information (not Google's code), kept in the
 * app's shared preferences. An answer lets ads be requested and writes the IAB TCF consent string
 * to the default shared preferences: purposes 1 to 10 and vendor 755 for consent, none for a
 * refusal.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iabtcf.encoder.TCStringEncoder;

import java.time.Instant;

public class ConsentInformation {
    private static final String ANSWER = "answer";
    private static final String UPDATED = "updated";
    private static final String TC_STRING = "IABTCF_TCString";
    private final SharedPreferences preferences;
    private final SharedPreferences defaultPreferences;

    /**
     * The real enum also has NOT_REQUIRED, which this stub never gives.
     */
    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Always succeeds here and ignores the parameters; the real UMP queries its servers and can
     * fail.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        preferences.edit().putBoolean(UPDATED, true).apply();
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return preferences.contains(ANSWER);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return preferences.getBoolean(UPDATED, false)
                ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    public void reset() {
        preferences.edit().clear().apply();
        defaultPreferences.edit().remove(TC_STRING).apply();
    }

    void answer(boolean consent) {
        Instant now = Instant.now();
        TCStringEncoder.Builder tcString = TCStringEncoder.newBuilder()
                .version(2).created(now).lastUpdated(now).cmpId(300).cmpVersion(1).consentScreen(1)
                .consentLanguage("EN").vendorListVersion(1).tcfPolicyVersion(4);
        if (consent) {
            for (int purpose = 1; purpose <= 10; purpose++)
                tcString.addPurposesConsent(purpose);
            tcString.addVendorConsent(755);
        }

        preferences.edit().putBoolean(ANSWER, consent).apply();
        // Only the TC string is stored, while a TCF consent tool such as UMP also writes keys like
        // IABTCF_gdprApplies.
        defaultPreferences.edit().putString(TC_STRING, tcString.encode()).apply();
    }
}
