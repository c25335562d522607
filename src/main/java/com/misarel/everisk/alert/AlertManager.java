package com.misarel.everisk.alert;

import android.content.Context;

import com.fkp.andjni.JniLib;

/**
 * 提示管理器
 */
public final class AlertManager {

    private static AlertManager instance = new AlertManager();
    /**
     * AlertRunnable starts its activity with this context, so it must be set before an alert runs.
     * The constructor leaves it null.
     */
    Context context = null;

    private AlertManager() {
        context = null;
    }

    /**
     * 获取单例
     */
    public static final AlertManager getInstance() {
        return (AlertManager) JniLib.cL(5);
    }

    public static void init(Context context) {
        JniLib.cV(context, 6);
    }

    public final boolean verify(String title, String body, String action) {
        return JniLib.cZ(this, title, body, action, 4);
    }

}
