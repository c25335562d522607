/*
 * Holds the app id as a final field; the constructor is the only place it is set.
 */
package com.misarel.everisk;

/**
 * 代理配置
 */
public final class AgentConfig {

    public final String appId;

    public AgentConfig(String appId) {
        this.appId = appId;
    }
}
