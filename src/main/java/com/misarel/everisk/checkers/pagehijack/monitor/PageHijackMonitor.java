package com.misarel.everisk.checkers.pagehijack.monitor;

import android.content.Context;
import android.os.Handler;

import com.fkp.andjni.JniLib;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PageHijackMonitor {
    private static Handler handler = null;
    private static Runnable checkTask = null;
    public static AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Only the context is passed to JniLib; the static handler, task and flag are never set in
     * Java.
     */
    public static void register(final Context context) {
        JniLib.cV(context, 132);
    }

}
