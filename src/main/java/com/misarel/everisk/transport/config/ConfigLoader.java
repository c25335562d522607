/*
 * Singleton whose start fills ConfigChecker.serverConfig from the cached "K_CONFIG" JSON. It does
 * this only when no config is set yet, so a config already received from the server is never
 * overwritten by the cache.
 */
package com.misarel.everisk.transport.config;

import com.misarel.everisk.checkers.b.ConfigChecker;
import com.misarel.everisk.util.CacheStore;

/**
 * 启动时载入上次缓存的服务端配置
 */
public final class ConfigLoader {
    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    public void start() {
        if (ConfigChecker.serverConfig == null) {
            ConfigChecker.serverConfig = CacheStore.getCachedJson("K_CONFIG");
        }
    }
}
