/*
 * Holds the broadcast action sent when checks are scheduled; OfflineStartTest waits for it.
 */
package com.misarel.everisk.util;

public final class EventTypes {
    /** 检测任务已全部调度 */
    public static final String CHECKS_SCHEDULED = "com.misarel.everisk.CHECKS_SCHEDULED";
}
