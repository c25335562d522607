/*
 * Starts the agent without a server and checks the offline path. The CHECKS_SCHEDULED broadcast
 * must be sent, and keepalive must be the only entry in CheckerManager's checker map. A keepalive
 * report then returns false, and the onFailure of a callback registered for "keepalive" receives
 * the message.
 */
package com.misarel.everisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;
import com.misarel.everisk.util.EventTypes;
import com.misarel.everisk.util.FR;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    /** Without a server only keepalive is scheduled, and its report fails to its callback. */
    @Test
    public void offlineStartSchedulesKeepaliveAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FR.initAgent(app, "app-key");
        // Scheduling finishes on another thread, so the test polls the shadow's broadcast list up
        // to 50 times at 100 ms.
        for (int i = 0; i < 50 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(EventTypes.CHECKS_SCHEDULED, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(Collections.singleton("keepalive"), CheckerManager.checkers.keySet());
        BaseChecker keepalive = CheckerManager.getInstance().getChecker("keepalive");

        final CheckerMsg[] failed = new CheckerMsg[1];
        CallbackDispatcher.addCallback(new ResponseCallback() {
            @Override
            public void onSuccess(CheckerMsg msg) {
            }

            @Override
            public void onFailure(CheckerMsg msg) {
                failed[0] = msg;
            }
        }, "keepalive");
        // The failure callback must already have run when report returns, since failed[0] is
        // checked right after.
        assertFalse(keepalive.report("keepalive", "keepalive", "{}"));
        assertNotNull(failed[0]);
    }
}
