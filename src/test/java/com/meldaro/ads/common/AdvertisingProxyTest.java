/*
 * Exercises AdvertisingProxy and its AppLovin MAX adapter against the game activity, reading every
 * message sent to Unity back from the log under the Unity tag. The tests cover loading after
 * initialize, showing rewarded, interstitial and banner ads, display failures, the mediation
 * debugger switch, load retries with growing delays, unknown networks and a config missing a key.
 * Each test resets the proxy's singleton and launches a fresh activity first, and idles the main
 * looper wherever the adapter answers asynchronously.
 */
package com.meldaro.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.chefmerge.room.decor.mUnityPlayerActivity;
import com.meldaro.ads.max.AppLovinMaxSDK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingProxyTest {
    /**
     * The unit ids come back in load messages with a #n load count, so banner-unit#1 is the first
     * banner load.
     */
    private static final String CONFIG = "{\"BannerID\":\"banner-unit\",\"Amazon_BannerID\":\"amazon-banner\","
            + "\"RewardUnitID\":\"reward-unit\",\"Amazon_RewardUnitID\":\"amazon-reward\","
            + "\"InterstitialID\":\"interstitial-unit\",\"Amazon_InterstitialID\":\"amazon-interstitial\","
            + "\"Amazon_AppID\":\"amazon-app\",\"SDK_ID\":\"sdk-key\",\"UserID\":\"player-1\"}";

    private ActivityController<mUnityPlayerActivity> game;
    private AdvertisingProxy proxy;

    @Before
    public void launchGame() throws Exception {
        // Clears the private static _instance so getInstance builds a new proxy instead of reusing
        // one initialized by an earlier test.
        Field instance = AdvertisingProxy.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(mUnityPlayerActivity.class).setup();
        proxy = AdvertisingProxy.getInstance();
    }

    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the first Unity message starting with prefix and parses the text between it and the
     * last character as JSON; for AdvertisingProxy.OnRewardAdClose({...}) the prefix ends at the
     * opening parenthesis and the closing one is dropped. Fails, listing every message, when none
     * matches.
     */
    private static JSONObject message(String prefix) throws Exception {
        for (String message : unity())
            if (message.startsWith(prefix))
                return new JSONObject(message.substring(prefix.length(), message.length() - 1));
        throw new AssertionError("Unity did not receive " + prefix + " in " + unity());
    }

    @Test
    public void initializeLoadsEachAdOnceAppLovinIsReady() {
        proxy.initialize(CONFIG, "AppLovinMax");
        // Nothing reaches Unity before the looper runs, so the loads answer only through callbacks
        // posted to the main looper.
        assertEquals(List.of(), unity());

        idle();
        assertTrue(unity().contains("AdvertisingProxy.OnBannerLoaded(banner-unit#1)"));
        assertTrue(unity().contains("AdvertisingProxy.OnRewardAdLoaded(reward-unit#1)"));
        assertTrue(unity().contains("AdvertisingProxy.OnInterstitialAdLoaded(interstitial-unit#1)"));
        assertTrue(proxy.isReadyRewardAd());
        assertTrue(proxy.isReadyInterstitial());
    }

    @Test
    public void rewardedAdClosesWithFailWhenNothingIsReadyAndSuccAfterAShow() throws Exception {
        proxy.initialize(CONFIG, "AppLovinMax");
        // No idle has run yet, so no rewarded ad is loaded; the proxy is expected to close at once
        // with Status fail and Mediation reward-null.
        proxy.showRewardAds("shop");
        JSONObject close = message("AdvertisingProxy.OnRewardAdClose(");
        assertEquals("fail", close.getString("Status"));
        assertEquals("reward-null", close.getString("Mediation"));

        idle();
        ShadowLog.clear();
        proxy.showRewardAds("shop");
        idle();
        // After a loaded ad is shown, Unity is expected to get the show event first, then an
        // impression with type, network, placement and currency, a successful close, and a new
        // load for the next show.
        assertEquals("AdvertisingProxy.OnRewardAdShow(impression)", unity().get(0));
        JSONObject impression = message("AdvertisingProxy.OnRewardAdImpression(");
        assertEquals("Rewarded", impression.getString("AdsType"));
        assertEquals("AppLovin", impression.getString("Mediation"));
        assertEquals("shop", impression.getString("Placement"));
        assertEquals("USD", impression.getString("CurrencyCode"));
        close = message("AdvertisingProxy.OnRewardAdClose(");
        assertEquals("succ", close.getString("Status"));
        assertEquals("shop", close.getString("Placement"));
        assertEquals("AppLovin", close.getString("Mediation"));
        assertTrue(unity().stream().anyMatch(m -> m.startsWith("AdvertisingProxy.OnRewardAdLoaded(")));
    }

    @Test
    public void interstitialAdShowsAndReportsItsClose() throws Exception {
        proxy.initialize(CONFIG, "AppLovinMax");
        idle();
        ShadowLog.clear();

        proxy.showInterstitialAds("level_end");
        idle();
        assertEquals("AdvertisingProxy.OnInterstitialAdShow(impression)", unity().get(0));
        JSONObject impression = message("AdvertisingProxy.OnInterstitialAdImpression(");
        assertEquals("Interstitial", impression.getString("AdsType"));
        assertEquals("interstitial-unit#1", impression.getString("AdUnit"));
        JSONObject close = message("AdvertisingProxy.OnInterstitialAdClose(");
        assertEquals("level_end", close.getString("Placement"));
        assertEquals("AppLovin", close.getString("Mediation"));
        // The show used the first interstitial, so the reload that follows is counted as #2.
        assertTrue(unity().contains("AdvertisingProxy.OnInterstitialAdLoaded(interstitial-unit#2)"));
    }

    @Test
    public void fullscreenAdsThatFailToDisplayReportTheirClose() throws Exception {
        proxy.initialize(CONFIG, "AppLovinMax");
        idle();
        ShadowLog.clear();
        // Finishing the activity makes both fullscreen shows fail to display; each is still
        // expected to report a close with its placement, the rewarded one with Status fail.
        game.get().finish();

        proxy.showRewardAds("shop");
        proxy.showInterstitialAds("level_end");
        idle();
        JSONObject close = message("AdvertisingProxy.OnRewardAdClose(");
        assertEquals("fail", close.getString("Status"));
        assertEquals("shop", close.getString("Placement"));
        assertEquals("level_end", message("AdvertisingProxy.OnInterstitialAdClose(").getString("Placement"));
    }

    @Test
    public void mediationDebuggerOpensOnlyWhenEnableGMIsTrue() {
        for (boolean enableGM : new boolean[]{false, true}) {
            ShadowLog.clear();
            // Appends EnableGM before the closing brace; showMediationDebugger is expected under
            // AppLovinSdk only in the pass where the flag is true, and the log is cleared between
            // passes.
            proxy.initialize(CONFIG.replace("}", ",\"EnableGM\":" + enableGM + "}"), "AppLovinMax");
            idle();
            assertEquals(enableGM, ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(log -> log.msg.equals("showMediationDebugger")));
        }
    }

    @Test
    public void bannerShowsAtTheBottomHidesAndIsHiddenWhenTheGameIsDestroyed() throws Exception {
        proxy.initialize(CONFIG, "AppLovinMax");
        proxy.showBanner();
        idle();

        FrameLayout content = game.get().findViewById(android.R.id.content);
        // The banner is taken as the last child added to the content frame; it is expected at the
        // bottom, with bottom as the placement in its impression.
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(unity().contains("AdvertisingProxy.OnBannerLoaded(banner-unit#1)"));
        assertEquals("bottom", message("AdvertisingProxy.OnBannerImpression(").getString("Placement"));

        proxy.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        proxy.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Destroying the activity, whose onDestroy goes through LifeCycle, is expected to leave
        // the banner gone.
        game.pause().stop().destroy();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerLoadsAgainOnlyAfterAHide() {
        // Drives AppLovinMaxSDK without the proxy, through a callback that forwards only banner
        // loads to Unity as test.BannerLoaded, so the load count can be read directly.
        AdsCallback banner = new AdsCallback() {
            @Override
            public void onAdLoaded(String message) {
                mUnityPlayerActivity.instance.sendToUnity("test", "BannerLoaded", message);
            }
        };
        AppLovinMaxSDK adapter = new AppLovinMaxSDK();
        adapter.initalize(CONFIG, new AdsCallback(), new AdsCallback(), banner);
        idle();
        assertEquals(List.of("test.BannerLoaded(banner-unit#1)"), unity());

        // A second load while the banner is shown sends nothing; after hideBanner the next load
        // reports banner-unit#2.
        adapter.load();
        idle();
        assertEquals(1, unity().size());

        adapter.hideBanner();
        adapter.load();
        idle();
        assertEquals("test.BannerLoaded(banner-unit#2)", unity().get(1));
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysUpTo64Seconds() {
        // Blank rewarded and interstitial unit ids make those loads fail, each failure logging
        // onAdLoadFailed under its adapter's tag.
        proxy.initialize(CONFIG.replace("\"reward-unit\"", "\"\"").replace("\"interstitial-unit\"", "\"\""), "AppLovinMax");
        idle();
        assertEquals(1, failures("Max RewardedVideo"));
        assertEquals(1, failures("Max Interstitial"));

        int expected = 1;
        // Retry delays expected after each failure: doubling from 2 s and staying at 64 s, so the
        // seventh retry waits 64 s again. Each step idles 1 ms short of the delay and sees no new
        // failure, then 1 ms more and sees exactly one for each ad type.
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).minusMillis(1));
            assertEquals(expected, failures("Max RewardedVideo"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            expected++;
            assertEquals(expected, failures("Max RewardedVideo"));
            assertEquals(expected, failures("Max Interstitial"));
        }
    }

    /**
     * Counts only log lines equal to onAdLoadFailed: followed by an empty message.
     */
    private static long failures(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals("onAdLoadFailed: ")).count();
    }

    @Test
    public void unknownNetworkLeavesEveryCallANoOp() {
        // Neither name selects an adapter the proxy drives, so every show is expected to send
        // nothing and both ready checks to stay false.
        for (String network : new String[]{"Unity", "Admob"}) {
            proxy.initialize(CONFIG, network);
            proxy.showRewardAds("shop");
            proxy.showInterstitialAds("shop");
            proxy.showBanner();
            idle();
            assertFalse(proxy.isReadyRewardAd());
            assertFalse(proxy.isReadyInterstitial());
        }
        assertEquals(List.of(), unity());
    }

    @Test
    public void configMissingAKeyLeavesTheLaterAdsUnsetAndStartsNothing() throws Exception {
        // Renaming Amazon_InterstitialID removes that key; no load is expected to start and the
        // interstitial stays unset, while a rewarded show still closes with fail.
        proxy.initialize(CONFIG.replace("\"Amazon_InterstitialID\"", "\"Other\""), "AppLovinMax");
        idle();
        assertEquals(List.of(), unity());

        proxy.showInterstitialAds("shop");
        assertFalse(proxy.isReadyInterstitial());
        assertEquals(List.of(), unity());

        proxy.showRewardAds("shop");
        assertEquals("fail", message("AdvertisingProxy.OnRewardAdClose(").getString("Status"));
    }
}
