/*
 * The game's activity. It is Unity's player activity, remembered as instance when created so the
 * plug-in can send messages to Unity through it, and it hands its life-cycle events to LifeCycle.
 */
package com.chefmerge.room.decor;

import android.os.Bundle;

import com.meldaro.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class mUnityPlayerActivity extends UnityPlayerActivity {
    public static mUnityPlayerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void sendToUnity(String target, String method, String message) {
        UnityPlayer.UnitySendMessage(target, method, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycle.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycle.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        LifeCycle.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LifeCycle.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
