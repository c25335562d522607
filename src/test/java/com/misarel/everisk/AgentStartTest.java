package com.misarel.everisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.misarel.everisk.server.StandInServer;
import com.misarel.everisk.transport.MessageTransport;
import com.misarel.everisk.util.FR;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentStartTest {

    /** Start to server: config then the licence request reach the stand-in; its refusal stops the agent. */
    @Test
    public void startReachesServerAndRefusedLicenceStopsAgent() throws Exception {
        StandInServer server = new StandInServer();
        try {
            server.config = new JSONObject().put("keepalive", new JSONObject().put("period", 7));
            Agent.setServer(server.url());
            FR.initAgent(RuntimeEnvironment.getApplication(), "app-key");

            JSONObject config = server.await("config", 10000);
            assertNotNull(config);
            assertEquals("config", config.getString("source"));
            assertNotNull(server.await("license", 10000));
            for (int i = 0; i < 50 && MessageTransport.isReady(); i++) {
                Thread.sleep(100);
            }
            assertFalse(MessageTransport.isReady());
        } finally {
            server.stop();
        }
    }
}
