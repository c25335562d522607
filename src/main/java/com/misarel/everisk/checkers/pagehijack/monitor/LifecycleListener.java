/*
 * Feeds activity lifecycle events into the monitor and the shared lastPage field. Pausing a
 * non-finishing activity schedules a delayed report for its class name, and any resume cancels the
 * pending report, so a report fires only when no activity of the app resumes within the delay.
 * Create, resume and save-state record the class name in lastPage, and destroying the recorded
 * class clears it.
 */
package com.misarel.everisk.checkers.pagehijack.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.misarel.everisk.checkers.pagehijack.PageHijackChecker;

/**
 * Tracks the app's pages: a paused page that no page of the app follows is checked for cover.
 */
final class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept from registration; none of the callbacks shown read it.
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
        PageHijackChecker.lastPage = activity.getClass().getName();
    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        // Compared by class name, so destroying any instance of the recorded class clears the
        // field.
        if (activity.getClass().getName().equals(PageHijackChecker.lastPage)) {
            PageHijackChecker.lastPage = null;
        }
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        // 正在结束的页面不检查
        if (!activity.isFinishing()) {
            // Replaces any task already pending, so only the most recently paused page can be
            // reported.
            PageHijackMonitor.schedule(activity.getClass().getName());
        }
    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        // This cancel is what suppresses the report for ordinary navigation: A pauses, B resumes a
        // few hundred milliseconds later, and A's task is removed before its 1000 ms delay ends.
        PageHijackMonitor.cancel();
        PageHijackChecker.lastPage = activity.getClass().getName();
    }

    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        // 保存状态不影响检测
        PageHijackChecker.lastPage = activity.getClass().getName();
    }
}
