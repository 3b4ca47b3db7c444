/*
 * Base for anything that follows the game activity's life cycle. Subclasses register with
 * LifeCycle and receive the activity's back, resume, pause and destroy events.
 */
package com.meldaro.framework;

import android.app.Activity;

public abstract class ILifeCycle {
    public abstract void onBackPressed();

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);
}
