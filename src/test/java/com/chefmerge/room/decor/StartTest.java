/*
 * Checks that launching the game activity makes it both mUnityPlayerActivity.instance and
 * UnityPlayer.currentActivity, that sendToUnity reaches Unity as a log line under the Unity tag,
 * and that LifeCycle hands each of the activity's events to a registered listener in order.
 */
package com.chefmerge.room.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.meldaro.framework.ILifeCycle;
import com.meldaro.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void gameActivityStartsTalksToUnityAndHandsOnItsLifeCycle() {
        List<String> events = new ArrayList<>();
        // The listener is added before the activity is built, so it also sees the resume that
        // setup triggers.
        LifeCycle.getInstance().add(new ILifeCycle() {
            @Override
            public void onBackPressed() {
                events.add("back");
            }

            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                events.add("pause");
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroy");
            }
        });

        ActivityController<mUnityPlayerActivity> controller = Robolectric.buildActivity(mUnityPlayerActivity.class).setup();
        mUnityPlayerActivity activity = controller.get();
        assertSame(activity, mUnityPlayerActivity.instance);
        assertSame(activity, UnityPlayer.currentActivity);

        activity.sendToUnity("GameManager", "OnReady", "hello");
        // A message sent to Unity shows in the log as target.method(message).
        assertEquals("GameManager.OnReady(hello)", ShadowLog.getLogsForTag("Unity").get(0).msg);

        activity.onBackPressed();
        controller.pause().destroy();
        // Setup brought the activity to resume, back comes from the direct call, and pause then
        // destroy come from the controller, so the list shows each event forwarded once and in
        // that order.
        assertEquals(List.of("resume", "back", "pause", "destroy"), events);
    }
}
