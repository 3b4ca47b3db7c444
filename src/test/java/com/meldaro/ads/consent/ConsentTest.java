/*
 * Tests consent gathering through GoogleMobileAdsConsentWrapper and GoogleMobileAdsConsentManager,
 * with the form shown as an AlertDialog on the game activity. It checks the yes or no reply sent
 * to Unity, the TC string stored in default shared preferences under IABTCF_TCString, that a
 * stored answer is not asked again, that reset clears it, and that the privacy options form
 * changes it. Each test clears the manager's static instance and launches a fresh activity.
 */
package com.meldaro.ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.chefmerge.room.decor.mUnityPlayerActivity;
import com.google.android.ump.FormError;
import com.iabtcf.decoder.TCString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private mUnityPlayerActivity game;

    @Before
    public void launchGame() throws Exception {
        // Reflection resets the private static instance so no manager from an earlier test is
        // reused.
        Field instance = GoogleMobileAdsConsentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(mUnityPlayerActivity.class).setup().get();
    }

    private static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Idles the main looper so a posted form gets shown, then returns the latest dialog and fails
     * if it is not showing.
     */
    private static AlertDialog form() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no consent form", form.isShowing());
        return form;
    }

    private static void answer(AlertDialog form, int button) {
        form.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TCString storedTCString() {
        // Returns null when nothing is stored, which is what reset is expected to leave.
        String tcString = PreferenceManager.getDefaultSharedPreferences(game).getString("IABTCF_TCString", null);
        return tcString == null ? null : TCString.decode(tcString);
    }

    @Test
    public void gatherConsentAsksOnceAndRepliesYes() {
        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "OnConsent");
        answer(form(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("GameManager.OnConsent(yes)"), unity());
        // A positive answer is expected to store consent for purpose 1 and vendor 755.
        assertTrue(storedTCString().getPurposesConsent().contains(1));
        assertTrue(storedTCString().getVendorConsent().contains(755));

        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "OnConsent");
        shadowOf(Looper.getMainLooper()).idle();
        // The second gather shows no new dialog yet replies yes again from the stored answer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(List.of("GameManager.OnConsent(yes)", "GameManager.OnConsent(yes)"), unity());
    }

    @Test
    public void cancelledFormRepliesNoAndAnEmptyReceiverGetsNoReply() {
        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "OnConsent");
        form().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the form instead of answering it replies no.
        assertEquals(List.of("GameManager.OnConsent(no)"), unity());

        GoogleMobileAdsConsentWrapper.gatherConsent("", "OnConsent");
        answer(form(), AlertDialog.BUTTON_POSITIVE);
        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "");
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty object name or an empty method name no reply is sent, so only the earlier
        // no remains.
        assertEquals(1, unity().size());
    }

    @Test
    public void resetMakesTheNextGatherAskAgain() {
        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "OnConsent");
        answer(form(), AlertDialog.BUTTON_NEGATIVE);
        // The negative button also gets the reply yes; what was chosen shows only in the stored TC
        // string, as the privacy options test checks.
        assertEquals(List.of("GameManager.OnConsent(yes)"), unity());

        GoogleMobileAdsConsentWrapper.reset();
        assertNull(storedTCString());
        // After reset no TC string is stored and ads may not be requested, so the next gather
        // shows the form again.
        assertFalse(GoogleMobileAdsConsentManager.getInstance(game).canRequestAds());
        GoogleMobileAdsConsentWrapper.gatherConsent("GameManager", "OnConsent");
        answer(form(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("GameManager.OnConsent(yes)", unity().get(1));
    }

    @Test
    public void privacyOptionsFormChangesTheStoredAnswer() {
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance(game);
        List<FormError> results = new ArrayList<>();
        assertFalse(manager.canRequestAds());
        assertFalse(manager.isPrivacyOptionsRequired());
        manager.showPrivacyOptionsForm(game, results::add);
        // Before any consent the options form is expected to report a non-null FormError; after
        // gathering it reports null, meaning no error.
        assertNotNull(results.get(0));

        manager.gatherConsent(game, results::add);
        answer(form(), AlertDialog.BUTTON_POSITIVE);
        assertNull(results.get(1));
        assertTrue(manager.canRequestAds());
        assertTrue(manager.isPrivacyOptionsRequired());

        manager.showPrivacyOptionsForm(game, results::add);
        answer(form(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(results.get(2));
        assertTrue(manager.canRequestAds());
        // Answering no in the options form keeps canRequestAds true but drops purpose 1 and vendor
        // 755 from the stored string.
        assertFalse(storedTCString().getPurposesConsent().contains(1));
        assertFalse(storedTCString().getVendorConsent().contains(755));
    }
}
