/*
 * Stand-in for Google's User Messaging Platform, a consent service (not Google's code). The
 * consent form is an AlertDialog with "Consent" and "Do not consent": either answer is stored and
 * the listener gets null; cancelling it leaves consent unanswered and the listener gets null too.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /** The device counts as in the EEA, so the form is required until the user answers. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        if (consentInformation.canRequestAds())
            listener.onConsentFormDismissed(null);
        else
            showForm(activity, consentInformation, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation consentInformation = getConsentInformation(activity);
        if (consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
            showForm(activity, consentInformation, listener);
        else
            listener.onConsentFormDismissed(new FormError("consent information has not been updated"));
    }

    private static void showForm(Activity activity, ConsentInformation consentInformation, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("Do you consent to the use of your data for ads and analytics?")
                .setPositiveButton("Consent", (dialog, which) -> {
                    consentInformation.answer(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    consentInformation.answer(false);
                    listener.onConsentFormDismissed(null);
                })
                .setOnCancelListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
