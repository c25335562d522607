/*
 * Keeps an eagerly created singleton whose context is set by init. verify posts an AlertRunnable
 * to the main looper to show an alert.
 */
package com.misarel.everisk.alert;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

/**
 * 提示管理器
 */
public final class AlertManager {

    private static AlertManager instance = new AlertManager();
    Context context = null;

    private AlertManager() {
        context = null;
    }

    /**
     * 获取单例
     */
    public static final AlertManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.context = context;
    }

    public final boolean verify(String title, String body, String action) {
        // 未初始化或没有标题时不提示
        if (context == null || title == null || title.length() == 0) {
            return false;
        }
        // Returns Handler.post's result, which is true once the runnable is queued on the main
        // thread.
        return new Handler(Looper.getMainLooper()).post(new AlertRunnable(this, title, body, action));
    }

}
