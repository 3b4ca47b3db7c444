/*
 * Stand-in for the User Messaging Platform's consent form (not Google's code): its dismissal
 * listener.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
