/*
 * Holds a process-wide stopped flag that stop sets; nothing here clears it.
 */
package com.misarel.everisk.transport;

public final class TransportService {
    /**
     * Volatile, so a stop on one thread is seen by sending threads.
     */
    static volatile boolean stopped = false;

    /** 停止传输：此后不再发送消息 */
    public static void stop() {
        stopped = true;
    }
}
