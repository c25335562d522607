/*
 * Sends a broadcast intent whose action is the given type, using Agent's context.
 */
package com.misarel.everisk.util;

import android.content.Intent;

import com.misarel.everisk.Agent;

public final class Events {
    /** 以广播通知宿主应用 */
    public static void post(String type) {
        Agent.getContext().sendBroadcast(new Intent(type));
    }
}
