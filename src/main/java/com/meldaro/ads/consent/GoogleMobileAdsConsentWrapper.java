/*
 * Gives Unity static entry points to run consent gathering and receive a yes/no answer as a Unity
 * message. gatherConsent stores the target object and method, then drives
 * GoogleMobileAdsConsentManager with Unity's current activity. When gathering completes it replies
 * "yes" only if there was no error and ads may be requested; in every other case it replies "no".
 * Replies are posted to the main looper.
 */
package com.meldaro.ads.consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.ump.FormError;
import com.unity3d.player.UnityPlayer;

public class GoogleMobileAdsConsentWrapper {
    private static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Static fields, so a second gatherConsent before the first one completes redirects both
     * replies to the newer target.
     */
    private static String _receiver;
    private static String _methodName;

    public static void gatherConsent(String receiver, String methodName) {
        _receiver = receiver;
        _methodName = methodName;

        GoogleMobileAdsConsentManager.getInstance(getActivity()).gatherConsent(
                getActivity(),
                new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
                    @Override
                    public void consentGatheringComplete(FormError error) {
                        // Receiver and method must be non-null; if either is empty, no reply is
                        // sent at all.
                        if (_receiver.isEmpty() || _methodName.isEmpty())
                            return;

                        if (error == null) {
                            if (GoogleMobileAdsConsentManager.getInstance(getActivity()).canRequestAds())
                                sendToUnity(_receiver, _methodName, "yes");
                            else
                                sendToUnity(_receiver, _methodName, "no");
                        } else {
                            Log.d("UMP", "gatherConsent: " + error.getMessage());
                            sendToUnity(_receiver, _methodName, "no");
                        }
                    }
                });
    }

    public static void reset() {
        GoogleMobileAdsConsentManager.getInstance(getActivity()).reset();
    }

    /**
     * Each reply is queued on the main thread's looper instead of being sent directly from the
     * callback thread.
     */
    private static void sendToUnity(String target, String methodName, String message) {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            UnityPlayer.UnitySendMessage(target, methodName, message);
        });
    }
}
