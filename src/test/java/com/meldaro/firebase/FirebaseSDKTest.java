/*
 * Checks FirebaseSDK through the log lines it writes under the FA and Crashlytics tags: events
 * with typed parameters, user properties, the collection switch, crash keys, and the consent state
 * taken from the stored TC string. Each test clears the private static _instance by reflection and
 * launches a fresh game activity, whose default shared preferences hold the TC string.
 */
package com.meldaro.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.chefmerge.room.decor.mUnityPlayerActivity;
import com.iabtcf.encoder.TCStringEncoder;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSDKTest {
    /**
     * Expected log lines for the four consent types, granted or denied all together.
     */
    private static final String GRANTED = "consent {AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}";
    private static final String DENIED = "consent {AD_STORAGE=DENIED, ANALYTICS_STORAGE=DENIED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}";

    private mUnityPlayerActivity game;
    private FirebaseSDK firebase;

    @Before
    public void launchGame() throws Exception {
        Field instance = FirebaseSDK.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(mUnityPlayerActivity.class).setup().get();
        firebase = FirebaseSDK.getInstance();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void eventsPropertiesAndCrashKeysReachFirebase() throws Exception {
        firebase.initialize();
        firebase.logEvent("level_end", new JSONObject("{\"level\":3,\"score\":1.5,\"mode\":\"hard\",\"won\":true,\"items\":[1,2]}"));
        firebase.setUserProperty("tier", "gold");
        firebase.setAnalyticsCollectionEnabled(false);
        firebase.logEvent("dropped", new JSONObject());
        firebase.logCrash("scene", "kitchen");

        // Parameters are expected sorted by name, each with its Java type and the JSON array kept
        // as its text; the dropped event is expected to be absent because collection was disabled
        // before it.
        assertEquals(List.of(
                "event level_end {items=[1,2] (String), level=3 (Integer), mode=hard (String), score=1.5 (Double), won=true (Boolean)}",
                "user property tier=gold",
                "collection disabled"), logs("FA"));
        assertEquals(List.of("custom key scene=kitchen"), logs("Crashlytics"));
    }

    @Test
    public void everyCallIsQuietBeforeInitialize() throws Exception {
        // Nothing is expected under FA or Crashlytics until initialize, including consent read
        // from a stored string.
        firebase.logEvent("level_end", new JSONObject("{\"level\":3}"));
        firebase.setUserProperty("tier", "gold");
        firebase.logCrash("scene", "kitchen");
        storeTCString(true, true);
        firebase.monitorConsentString();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.tag.equals("FA") || log.tag.equals("Crashlytics")));
    }

    @Test
    public void consentIsGrantedOnlyWithPurposeOneAndVendor755() {
        firebase.initialize();
        // This first check runs with no stored string and is expected to log nothing; after it,
        // only purpose 1 together with vendor 755 gives GRANTED, and either one alone gives
        // DENIED.
        firebase.monitorConsentString();
        storeTCString(true, true);
        firebase.monitorConsentString();
        storeTCString(true, false);
        firebase.monitorConsentString();
        storeTCString(false, true);
        firebase.monitorConsentString();
        assertEquals(List.of(GRANTED, DENIED, DENIED), logs("FA"));
    }

    private void storeTCString(boolean purposeOne, boolean vendor755) {
        // Every string carries purpose 2 and vendor 10, so a missing purpose 1 or vendor 755 is
        // tested against a string that still has other entries.
        TCStringEncoder.Builder tcString = TCStringEncoder.newBuilder().version(2)
                .created(Instant.now()).lastUpdated(Instant.now()).addPurposesConsent(2).addVendorConsent(10);
        if (purposeOne)
            tcString.addPurposesConsent(1);
        if (vendor755)
            tcString.addVendorConsent(755);
        // commit writes synchronously, so the next monitorConsentString reads the new string.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("IABTCF_TCString", tcString.encode()).commit();
    }
}
