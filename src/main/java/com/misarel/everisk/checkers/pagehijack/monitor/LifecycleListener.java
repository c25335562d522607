package com.misarel.everisk.checkers.pagehijack.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fkp.andjni.JniLib;

/**
 * Every callback except started and stopped goes to JniLib, with this listener as its first
 * argument.
 */
final class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept as long as the listener lives, so an Activity passed here stays referenced while the
     * listener is registered.
     */
    final Context context;

    LifecycleListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
    }

    @Override
    public final void onActivityStopped(final Activity activity) {
    }

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        JniLib.cV(this, activity, savedInstanceState, 127);
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        JniLib.cV(this, activity, 128);
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        JniLib.cV(this, activity, 129);
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        JniLib.cV(this, activity, 130);
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        JniLib.cV(this, activity, outState, 131);
    }
}
