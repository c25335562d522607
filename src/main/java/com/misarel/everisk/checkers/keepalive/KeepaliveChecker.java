/*
 * Sends a keepalive report holding the current wall-clock time in milliseconds each time execute
 * runs, under the "keepalive" config. The 30 passed to the base constructor can be replaced by the
 * server's config, as AgentStartTest shows with a period of 7.
 */
package com.misarel.everisk.checkers.keepalive;

import com.misarel.everisk.checkers.ConfigurableChecker;

import org.json.JSONObject;

/**
 * 心跳保活检测器
 */
public class KeepaliveChecker extends ConfigurableChecker {

    public KeepaliveChecker() {
        super("keepalive", 30);
    }

    @Override
    public final void execute() {
        try {
            JSONObject json = new JSONObject();
            json.put("time", System.currentTimeMillis());
            report("keepalive", "keepalive", json.toString());
        } catch (Exception e) {
        }
    }
}
