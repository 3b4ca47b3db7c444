/*
 * Stand-in for Unity's player, the host engine that loads this plug-in (not Unity's code). It
 * holds the current activity and logs each message sent to the game under the tag "Unity",
 * which is what the game's scripts would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String target, String method, String message) {
        Log.i("Unity", target + "." + method + "(" + message + ")");
    }
}
