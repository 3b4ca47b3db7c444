/*
 * Stand-in for an Amazon Publisher Services bid request (not Amazon's code). loadAd posts its
 * answer on the main looper: a failure when no app key is registered or a slot id is blank, else
 * a bid for the requested sizes.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes = List.of();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        String appKey = AdRegistration.appKey;
        String error = null;
        if (appKey == null || appKey.trim().isEmpty())
            error = "no app key is registered";
        else if (sizes.isEmpty() || sizes.stream().anyMatch(size -> size.slotUUID == null || size.slotUUID.trim().isEmpty()))
            error = "no slot id";

        if (AdRegistration.logging)
            Log.d("APS", "loadAd " + sizes + (error == null ? "" : ": " + error));

        final String failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null)
                callback.onFailure(new AdError(failure));
            else
                callback.onSuccess(new DTBAdResponse(sizes));
        });
    }
}
