/*
 * Checks Agent.dispatchRequested with a config request that was already answered and with one
 * still waiting. After a dispatch with nothing in flight, the config checker still stores the next
 * config. A silent loopback socket accepts a request and never replies, so dispatchRequested runs
 * while config.execute waits on it. After that, a real reply still reaches a registered callback,
 * but ConfigChecker no longer parses it, so the checker that was waiting has stopped.
 */
package com.misarel.everisk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.b.ConfigChecker;
import com.misarel.everisk.server.StandInServer;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.callback.ResponseCallback;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchRequestedTest {

    /** A checker whose message got its reply keeps running; one whose message still waits is stopped. */
    @Test
    public void stopsOnlyCheckersStillWaitingForTheServer() throws Exception {
        StandInServer server = RunningAgent.start();
        try {
            final BaseChecker config = CheckerManager.getInstance().getChecker("config");
            // The refused licence stopped every checker: listen for config replies again.
            config.prepare();
            config.execute();
            // Nothing is in flight here, so the checker must keep working afterwards.
            Agent.dispatchRequested();
            server.config = new JSONObject().put("answered", new JSONObject());
            config.execute();
            // The execute after the dispatch stored the "answered" key, so the dispatch left the
            // checker running.
            assertNotNull(ConfigChecker.parseConfig("answered"));

            // Backlog 1 on a port the system picks; the 10 s timeout makes accept throw instead of
            // hanging if no request comes.
            try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                silent.setSoTimeout(10000);
                Agent.setServer("http://127.0.0.1:" + silent.getLocalPort());
                // Runs on its own thread because it blocks waiting for a reply that never comes.
                Thread waiting = new Thread(config::execute);
                waiting.start();
                // accept returns once the checker's request has connected, so the dispatch happens
                // while that request waits.
                try (Socket request = silent.accept()) {
                    Agent.dispatchRequested();
                }
                waiting.join();
            }
            // Points back at the answering server, now serving a new "waited" key.
            Agent.setServer(server.url());
            server.config = new JSONObject().put("waited", new JSONObject());
            final CheckerMsg[] reply = new CheckerMsg[1];
            // Captures the config reply, which shows the server answered even though the checker
            // does not take it.
            CallbackDispatcher.addCallback(new ResponseCallback() {
                @Override
                public void onSuccess(CheckerMsg msg) {
                    reply[0] = msg;
                }

                @Override
                public void onFailure(CheckerMsg msg) {
                }
            }, "config");
            config.execute();
            assertTrue(reply[0].getPayload().contains("waited"));
            assertNull(ConfigChecker.parseConfig("waited"));
        } finally {
            server.stop();
        }
    }
}
