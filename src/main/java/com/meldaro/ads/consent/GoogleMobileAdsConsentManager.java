/*
 * Wraps User Messaging Platform consent state in one process-wide instance. The constructor
 * fetches ConsentInformation once, from the first Context it is given. gatherConsent first
 * refreshes consent info from the server. It shows the consent form only when ads cannot yet be
 * requested, and on every path it calls the listener once, with null or a FormError. The query
 * methods read the cached state and return false when it is absent.
 */
package com.meldaro.ads.consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers user consent through the User Messaging Platform.
 */
public final class GoogleMobileAdsConsentManager {
    private final ConsentInformation consentInformation;
    private static GoogleMobileAdsConsentManager instance;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * The context matters only on the first call; later callers get the instance built with that
     * first context.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null)
            instance = new GoogleMobileAdsConsentManager(context);

        return instance;
    }

    /**
     * Reads the state cached by the most recent consent info update, not a fresh server answer.
     */
    public boolean canRequestAds() {
        if (consentInformation == null)
            return false;

        return consentInformation.canRequestAds();
    }


    /**
     * Check if a privacy options entry point is required.
     */
    public boolean isPrivacyOptionsRequired() {
        if (consentInformation == null)
            return false;

        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Interface definition for a callback to be invoked when consent gathering is
     *complete. */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    public void gatherConsent(
            Activity activity,
            OnConsentGatheringCompleteListener listener) {

        // For testing purposes, you can force a DebugGeography of EEA or NOT_EEA.
        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED)
                        .build();

        // The debug settings use DEBUG_GEOGRAPHY_DISABLED, so the device's real location decides
        // whether a form is required.
        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build();

        // With no consent info the listener is told the process is complete, with no error and no
        // request made.
        if (consentInformation == null) {
            listener.consentGatheringComplete(null);
            return;
        }

        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> {
                    // When ads are already allowed, the form step is skipped and the listener gets
                    // null. Otherwise the listener waits until the form, if one is required, is
                    // dismissed.
                    if (!canRequestAds()) {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                            listener.consentGatheringComplete(formError);
                        });

                        return;
                    }

                    listener.consentGatheringComplete(null);
                },
                formError -> listener.consentGatheringComplete(formError));
    }

    /**
     * Clears the stored consent, so the next gatherConsent starts as if the user had never
     * answered.
     */
    public void reset() {
        consentInformation.reset();
    }

    /**
     * Delegates directly to UMP; the listener receives the dismissal result, or an error if the
     * form could not be shown.
     */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
