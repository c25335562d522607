/*
 * Describes how a checker is scheduled: a mode of 0 (run once) or 1 (repeat), plus the interval in
 * seconds as a decimal string.
 */
package com.misarel.everisk.checkers;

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
        CheckerConfig config = new CheckerConfig();
        // Always sets repeat mode regardless of the argument; ofPeriod(5) gives mode 1 and value
        // "5".
        config.period = 1;
        config.value = String.valueOf(period);
        return config;
    }

    public static CheckerConfig defaultConfig() {
        // Created lazily on first call and then shared by every caller.
        if (defaultInstance == null) {
            CheckerConfig config = new CheckerConfig();
            config.period = 0;
            config.value = "0";
            defaultInstance = config;
        }
        return defaultInstance;
    }

}
