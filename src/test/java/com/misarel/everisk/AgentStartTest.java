/*
 * Runs one end-to-end start of the agent against a StandInServer under Robolectric. It checks that
 * the config and licence requests arrive, that the server's config reaches the keepalive checker,
 * and that the refused licence makes MessageTransport not ready. Then it feeds flow-control
 * replies through CallbackDispatcher to move from keepalive-only to full start and finally to
 * stop. While running, it confirms that user-data and emulator findings reach the server. The
 * steps share static agent state, so their order matters.
 */
package com.misarel.everisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.misarel.everisk.checkers.CheckerManager;
import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.checkers.b.ConfigChecker;
import com.misarel.everisk.checkers.emulator.EmulatorChecker;
import com.misarel.everisk.checkers.userdata.UserDataChecker;
import com.misarel.everisk.util.CacheStore;
import com.misarel.everisk.util.DataFiles;
import com.misarel.everisk.license.LicenseChecker;
import com.misarel.everisk.server.StandInServer;
import com.misarel.everisk.transport.callback.CallbackDispatcher;
import com.misarel.everisk.transport.flowcontrol.FlowControlManager;
import com.misarel.everisk.transport.MessageTransport;
import com.misarel.everisk.util.FR;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentStartTest {

    /** Start to server: config then the licence request reach the stand-in; its refusal stops the agent; then flow control. */
    @Test
    public void startReachesServerAndRefusedLicenceStopsAgent() throws Exception {
        StandInServer server = new StandInServer();
        try {
            // Period 7 is checked later as the keepalive checker's config value "7".
            server.config = new JSONObject().put("keepalive", new JSONObject().put("period", 7));
            // Set before initAgent; without a server the agent starts offline and schedules
            // keepalive alone, as OfflineStartTest shows.
            Agent.setServer(server.url());
            FR.initAgent(RuntimeEnvironment.getApplication(), "app-key");

            // await waits up to 10 seconds for a message from the named source and gives the
            // parsed JSON.
            JSONObject config = server.await("config", 10000);
            assertNotNull(config);
            assertEquals("config", config.getString("source"));
            assertNotNull(server.await("license", 10000));
            // Online, the licence and the listed checkers are scheduled beside config.
            assertTrue(CheckerManager.checkers.keySet().containsAll(Arrays.asList("config", "license", "page_hijack", "keepalive", "httpd")));
            // The server's config reaches the keepalive checker's period.
            assertEquals("7", CheckerManager.getInstance().getChecker("keepalive").getConfig().getValue());
            // A reply that came before the wait is not lost.
            assertTrue(ConfigChecker.awaitResponse());
            // Polls up to 50 times at 100 ms, about 5 seconds, for the refusal to stop the
            // transport, and leaves early once it does.
            for (int i = 0; i < 50 && MessageTransport.isReady(); i++) {
                Thread.sleep(100);
            }
            assertFalse(MessageTransport.isReady());
            // An expired cached licence is refused too.
            CacheStore.putCachedJson("K_LICENSE", new JSONObject().put("end_time", "2000-01-01 00:00:00"));
            assertFalse(LicenseChecker.getInstance().checkLicense());

            // Flow control: a reply without keep_running starts all, keep_running false stops the agent.
            FlowControlManager flow = FlowControlManager.getInstance();
            // Starts from keepalive-only so the move to FULL_START is visible.
            flow.setMode(FlowControlManager.FlowMode.ONLY_KEEPALIVE);
            CheckerMsg reply = new CheckerMsg("{}", "keepalive", "keepalive", "keepalive", false);
            reply.setDescription("{\"status\":0}");
            CallbackDispatcher.getInstance().dispatchSuccess(reply, true);
            assertEquals(FlowControlManager.FlowMode.FULL_START, flow.getMode());
            assertTrue(MessageTransport.isReady());

            // Checkers' findings make the round trip while the agent runs.
            Files.write(new File(DataFiles.getDir(), "user_objects").toPath(), "{\"contacts\":[{\"n\":1}]}".getBytes("UTF-8"));
            new UserDataChecker().execute();
            JSONObject userData = server.await("user_data", 5000);
            assertEquals("user_data", userData.getString("source"));
            assertTrue(userData.getString("data").contains("contacts"));
            new EmulatorChecker().execute();
            // The Robolectric fingerprint contains "robolectric", so the emulator check reports
            // and its data carries that text.
            assertTrue(server.await("emulator", 5000).getString("data").contains("robolectric"));
            System.out.println("server received: " + server.received);
            // The same reply object is reused; with keep_running false the mode becomes
            // STOP_RUNNING and the transport stops.
            reply.setDescription("{\"keep_running\":false}");
            CallbackDispatcher.getInstance().dispatchSuccess(reply, true);
            assertEquals(FlowControlManager.FlowMode.STOP_RUNNING, flow.getMode());
            assertFalse(MessageTransport.isReady());
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            server.stop();
        }
    }
}
