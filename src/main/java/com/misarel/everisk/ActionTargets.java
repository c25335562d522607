package com.misarel.everisk;

/**
 * 将检测动作映射为消息的目标（协议类型）
 */
public final class ActionTargets {

    public static String resolve(String actionTag) {
        // The action tag names the message's protocol type on the server side.
        return actionTag;
    }
}
