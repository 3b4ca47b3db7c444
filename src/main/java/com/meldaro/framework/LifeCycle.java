/*
 * One shared list of ILifeCycle listeners. The game activity calls the method for each of its
 * life-cycle events, and every listener added so far receives it, in the order of adding.
 */
package com.meldaro.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class LifeCycle {
    private static LifeCycle _instance;
    private final List<ILifeCycle> _listeners = new ArrayList<>();

    public static LifeCycle getInstance() {
        if (_instance == null)
            _instance = new LifeCycle();

        return _instance;
    }

    public void add(ILifeCycle listener) {
        _listeners.add(listener);
    }

    public void onBackPressed() {
        for (ILifeCycle listener : _listeners)
            listener.onBackPressed();
    }

    public void onResume(Activity activity) {
        for (ILifeCycle listener : _listeners)
            listener.onResume(activity);
    }

    public void onPause(Activity activity) {
        for (ILifeCycle listener : _listeners)
            listener.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        for (ILifeCycle listener : _listeners)
            listener.onDestroy(activity);
    }
}
