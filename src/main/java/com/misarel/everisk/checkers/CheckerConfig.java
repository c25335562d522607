package com.misarel.everisk.checkers;

import com.fkp.andjni.JniLib;

/**
 * Checker配置
 */
public final class CheckerConfig {

    private static CheckerConfig defaultInstance = null;

    /** 调度方式：0 为单次调度，1 为周期调度 */
    private int period;

    /** 周期调度的间隔（秒） */
    private String value;

    public final int getPeriod() {
        return this.period;
    }

    public final String getValue() {
        return this.value;
    }

    public static CheckerConfig ofPeriod(int period) {
        return (CheckerConfig)JniLib.cL(period, 40);
    }

    public static CheckerConfig defaultConfig() {
        return (CheckerConfig)JniLib.cL(41);
    }

}
