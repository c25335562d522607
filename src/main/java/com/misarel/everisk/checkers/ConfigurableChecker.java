/*
 * Registers a checker by name; a positive configured period replaces the constructor's period, and
 * a period of 0 uses the default config.
 */
package com.misarel.everisk.checkers;

/**
 * 带默认周期、可由配置中的period覆盖的Checker
 */
public abstract class ConfigurableChecker extends BaseChecker {

    protected int period;

    public ConfigurableChecker(String name, int period) {
        this.period = 5;
        this.name = name;
        this.period = period;
        this.config = loadConfig(this.name, this.period);
    }

}
