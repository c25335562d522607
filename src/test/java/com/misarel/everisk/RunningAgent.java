package com.misarel.everisk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.server.StandInServer;
import com.misarel.everisk.transport.MessageTransport;
import com.misarel.everisk.util.FR;

import org.robolectric.RuntimeEnvironment;

/** Starts the agent as a host app does, behind the licence that the stand-in refuses. */
public final class RunningAgent {

    /** Returns the stand-in once the refused licence has stopped the agent and the checks are switched on again. */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        Agent.setServer(server.url());
        FR.initAgent(RuntimeEnvironment.getApplication(), "app-key");
        assertNotNull(server.await("license", 10000));
        for (int i = 0; i < 50 && MessageTransport.isReady(); i++) {
            Thread.sleep(100);
        }
        assertFalse(MessageTransport.isReady());
        // The one-time checks queued behind the licence run while the agent is stopped.
        Thread.sleep(1000);
        CheckerManager.getInstance().setEnabled(true);
        return server;
    }
}
