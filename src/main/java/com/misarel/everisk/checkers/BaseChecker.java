/*
 * Base for every checker: a subclass supplies execute and may override prepare and stop.
 * loadConfig turns the server-side config for a name into a scheduling CheckerConfig and sets the
 * persist flag. report wraps a result in a CheckerMsg and returns whatever
 * MessageTransport.canSend decides.
 */
package com.misarel.everisk.checkers;

import com.misarel.everisk.ActionTargets;
import com.misarel.everisk.checkers.b.ConfigChecker;
import com.misarel.everisk.transport.MessageTransport;

import org.json.JSONObject;

public abstract class BaseChecker {
    protected BaseChecker() {
    }

    /** 以名称创建，使用默认配置 */
    protected BaseChecker(String name) {
        this.name = name;
        this.config = loadConfig(name, 0);
    }

    /** 名称 */
    protected String name;

    /** 获取名称 */
    public String getName() {
        return this.name;
    }

    /** 检测配置 */
    protected CheckerConfig config;

    /** 消息持久化 */
    protected boolean persist;

    /** 准备检测所需资源 */
    public void prepare() {
    }

    /** 执行检测任务 */
    public abstract void execute();

    /** 停止执行检测任务 */
    public void stop() {
    }

    public final CheckerConfig getConfig() {
        return this.config;
    }

    public final boolean report(String uploadUrl, String actionTag, String category) {
        // The resolved action tag becomes the message target, this checker's name its source,
        // uploadUrl its payload and persist its urgent flag.
        return MessageTransport.canSend(new CheckerMsg(category, ActionTargets.resolve(actionTag), this.name, uploadUrl, this.persist));
    }

    /**
     * 加载配置
     */
    protected final CheckerConfig loadConfig(String actionTag, int period) {
        CheckerConfig checkerConfig = null;
        try {
            JSONObject json = ConfigChecker.parseConfig(actionTag);
            // A period of 0 ignores any configured period. Otherwise a positive configured period
            // wins, so period 5 with a config period of 30 gives ofPeriod(30).
            if ((period != 0) && (json != null) && (json.has("period"))) {
                int configured = json.getInt("period");
                if (configured > 0) {
                    period = configured;
                }
            }
            checkerConfig = period == 0 ? CheckerConfig.defaultConfig() : CheckerConfig.ofPeriod(period);
            if ((json != null) && (json.has("to_persist"))) {
                persist = json.getBoolean("to_persist");
            }
        } catch (Exception e) {
            // On any exception this falls back to ofPeriod with whatever period had been reached,
            // so even period 0 yields mode 1 here.
            checkerConfig = CheckerConfig.ofPeriod(period);
        }
        return checkerConfig;
    }
}
