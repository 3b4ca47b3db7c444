/*
 * Drives the plug-in end to end under Robolectric the way the game's scripts would: it launches
 * the game activity, answers the consent form, starts Firebase, initializes ads with AppLovinMax
 * and requests a banner, a rewarded and an interstitial ad, then prints each message logged under
 * the Unity tag. Every step that posts work to the main looper is followed by idle, so its
 * callbacks run before the next step starts.
 */
package com.chefmerge.room.decor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.meldaro.ads.common.AdvertisingProxy;
import com.meldaro.ads.consent.GoogleMobileAdsConsentWrapper;
import com.meldaro.firebase.FirebaseSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: starts the plug-in, calls it as Unity's scripts would and prints every
 * message that Unity receives. Run it with: mvn -B -q test -Dtest=HostExample -Dconfig='{...}'
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static final String SAMPLE_CONFIG = "{\"BannerID\":\"banner-unit\",\"Amazon_BannerID\":\"amazon-banner\","
            + "\"RewardUnitID\":\"reward-unit\",\"Amazon_RewardUnitID\":\"amazon-reward\","
            + "\"InterstitialID\":\"interstitial-unit\",\"Amazon_InterstitialID\":\"amazon-interstitial\","
            + "\"Amazon_AppID\":\"amazon-app\",\"SDK_ID\":\"sdk-key\",\"UserID\":\"player-1\"}";

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(mUnityPlayerActivity.class).setup();

        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "OnConsent");
        // Runs the queued work so the consent form is showing before its positive button is
        // clicked.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        FirebaseSDK.getInstance().initialize();
        FirebaseSDK.getInstance().monitorConsentString();
        FirebaseSDK.getInstance().logEvent("level_start", new JSONObject("{\"level\":1}"));

        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        // AppLovinMax selects the adapter; the idle after it lets the loads started by initialize
        // answer before the banner is requested.
        ads.initialize(System.getProperty("config", SAMPLE_CONFIG), "AppLovinMax");
        idle();
        ads.showBanner();
        idle();
        ads.showRewardAds("shop");
        idle();
        ads.showInterstitialAds("level_end");
        idle();

        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Unity"))
            System.out.println("Unity received " + log.msg);
    }

    /**
     * Runs the tasks already due on the paused main looper; delayed tasks stay queued until the
     * clock reaches them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
