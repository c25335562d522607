/*
 * Holds the main-thread handler and the single pending check task that the lifecycle listener
 * drives. Register must run before schedule, because schedule posts to the handler that register
 * creates; cancel tolerates being called earlier. The delayed task looks up the "page_hijack"
 * checker and, while the checker is enabled, reports the paused page name as JSON.
 */
package com.misarel.everisk.checkers.pagehijack.monitor;

import android.content.Context;
import android.os.Handler;

import android.app.Application;
import android.os.Looper;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.checkers.pagehijack.PageHijackChecker;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageHijackMonitor {
    private static Handler handler = null;
    private static Runnable checkTask = null;
    /**
     * compareAndSet lets exactly one caller create the handler and register the listener, even
     * across threads.
     */
    public static AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Registers the lifecycle listener once, on the application.
     */
    public static void register(final Context context) {
        if (started.compareAndSet(false, true)) {
            // Bound to the main looper, so the delayed task runs on the thread that delivers the
            // lifecycle callbacks.
            handler = new Handler(Looper.getMainLooper());
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new LifecycleListener(context));
        }
    }

    /** 页面暂停后1秒内本应用没有页面恢复，即被其他应用的页面覆盖 */
    static void schedule(final String page) {
        // The previous task must be removed before the field is overwritten, or its reference is
        // lost and it can no longer be cancelled.
        cancel();
        checkTask = new Runnable() {
            public void run() {
                BaseChecker checker = CheckerManager.getInstance().getChecker("page_hijack");
                // Enabled is read when the task runs, not when it is scheduled.
                if (checker != null && PageHijackChecker.enabled) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("page", page);
                        checker.report("upload", "page_hijack", json.toString());
                    } catch (JSONException e) {
                    }
                }
            }
        };
        handler.postDelayed(checkTask, 1000);
    }

    static void cancel() {
        if (handler != null && checkTask != null) {
            // checkTask is left set, so a repeated cancel, or one after the task ran, removes
            // nothing.
            handler.removeCallbacks(checkTask);
        }
    }

}
