/*
 * Carries one checker message: an id made from the current time and a global counter, the fields
 * fixed at construction, and a response and sent flag filled in later. encode turns the
 * identifying fields into a JSON string. compareTo orders messages first by priority and then by
 * id.
 */
package com.misarel.everisk.checkers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测信息
 */
public class CheckerMsg implements Comparable {

    /** 消息ID */
    public final String msgId;

    /** 响应结果 */
    private byte[] responseBytes;

    private boolean sent;

    /** 优先级 */
    private int priority;

    private String description;

    /** 全局序号 */
    private static int sequence = 0;

    public final String category;

    public final String target;

    /** 来源(Checker名称) */
    public final String source;

    public final String payload;

    private String tag;

    public final boolean urgent;

    /**
     * 构造方法
     */
    public CheckerMsg(String category, String uploadUrl, String actionTag, String params, boolean isUrgent, String reportId) {
        this.category = category;
        this.target = uploadUrl;
        this.source = actionTag;
        this.payload = params;
        this.urgent = isUrgent;
        this.msgId = reportId;
        this.description = null;
        this.responseBytes = null;
        this.sent = false;
        // Every message starts with priority 1, and no method here changes it.
        this.priority = 1;
        this.tag = null;
    }

    /**
     * 构造方法，自动生成消息ID
     */
    public CheckerMsg(String category, String uploadUrl, String actionTag, String params, boolean isUrgent) {
        this(category, uploadUrl, actionTag, params, isUrgent, generateId());
    }

    /**
     * 生成ID：当前时间 + 全局序号
     */
    private static String generateId() {
        long currTime = System.currentTimeMillis();
        int no;
        // Only the counter increment is locked; for example, a time of 123 and counter 4 give
        // "123-4".
        synchronized (CheckerMsg.class) {
            no = ++sequence;
        }
        return String.valueOf(currTime + "-" + no);
    }

    /**
     * 设置响应结果
     */
    public void setResponseResult(byte[] content) {
        this.responseBytes = content;
    }

    /**
     * 获取响应结果
     */
    public final byte[] getResponseBytes() {
        return this.responseBytes;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean isSent() {
        return this.sent;
    }

    public final void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * 服务器返回的内容（已解码）
     */
    public final String getPayload() {
        // Returns the value stored by setDescription, not the payload field.
        return this.description;
    }

    public final String encode() {
        try {
            JSONObject json = new JSONObject();
            // Fields are paired with keys as written: target goes under protol_type and category
            // under data, and payload is not included.
            json.put("msg_id", this.msgId);
            json.put("protol_type", this.target);
            json.put("source", this.source);
            json.put("urgent", this.urgent);
            json.put("data", this.category);
            return json.toString();
        } catch (JSONException e) {
            // A JSON failure returns null instead of throwing.
            return null;
        }
    }

    /**
     * 获取CheckMessage字符串信息
     */
    @Override
    public String toString() {
        return "CheckerMsg[" + this.msgId + "] " + this.source + " -> " + this.target + " (" + this.payload + "): " + this.category;
    }

    @Override
    public int compareTo(Object o) {
        CheckerMsg other = (CheckerMsg) o;
        // Never returns 0, even against itself, where it gives 1. A higher priority value sorts
        // first, so priorities 2 and 1 give -1. Equal priorities fall back to comparing ids as
        // strings, where "123-10" sorts before "123-9".
        int i = -1;
        if (this.priority != other.priority) {
            if (this.priority <= other.priority) {
                i = 1;
            }
        } else if (this.msgId.compareTo(other.msgId) >= 0) {
            i = 1;
        }
        return i;
    }
}
