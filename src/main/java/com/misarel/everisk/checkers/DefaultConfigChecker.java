package com.misarel.everisk.checkers;

/**
 * 使用默认配置（period为0）的Checker
 */
public abstract class DefaultConfigChecker extends BaseChecker {

    public DefaultConfigChecker(String name) {
        this.name = name;
        // period 0 means any configured period is ignored and defaultConfig() applies.
        // to_persist still applies.
        this.config = loadConfig(this.name, 0);
    }
}
