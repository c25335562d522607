/*
 * Checks the status page end to end. While its usual port is held open, the checker's server must
 * come up on another port. One successful and one failed message then go through the callback
 * dispatcher. The page, fetched over plain HTTP, must show the three counters and a row for each
 * message, with the later message listed first.
 */
package com.misarel.everisk.checkers.httpdServer;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.everisk.checkers.CheckerMsg;
import com.misarel.everisk.transport.callback.CallbackDispatcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageStatusServerTest {

    /** With 10086 busy the page moves to the next port and lists the collected messages and counters. */
    @Test
    public void pageListsMessagesOnNextPortWhenBusy() throws Exception {
        // Holding the port in try-with-resources keeps it busy for the whole test and frees it
        // even when an assertion fails.
        try (ServerSocket busy = new ServerSocket(10086)) {
            HttpdServerChecker checker = new HttpdServerChecker();
            HttpdServerChecker.collectMessages = true;
            checker.prepare();
            checker.execute();
            // Waits for the server to exist and be alive, with at most 50 polls of 100 ms, about
            // five seconds in all.
            for (int i = 0; i < 50 && (checker.server == null || !checker.server.isAlive()); i++) {
                Thread.sleep(100);
            }
            assertNotEquals(10086, checker.server.getListeningPort());
            // As checkers make them: the data alone, the msg_id and type come with the sent message.
            CheckerMsg ok = new CheckerMsg("{\"ptrace\":true}", "debug", "debug", "upload", false);
            ok.setDescription("{\"status\":0}");
            ok.setResponseResult(new byte[1]);
            CheckerMsg failed = new CheckerMsg("{\"crash\":1}", "crash", "crash", "upload", false);
            failed.setDescription("{}");
            CallbackDispatcher.getInstance().dispatchSuccess(ok, true);
            CallbackDispatcher.getInstance().dispatchFailure(failed, false);

            URL url = new URL("http://127.0.0.1:" + checker.server.getListeningPort() + "/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            String page;
            try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // response body as one token.
                page = scanner.useDelimiter("\\A").next();
            }
            // The server is stopped before the checks, so a failing assertion does not leave it
            // running.
            checker.server.stop();
            // Two messages were dispatched, one through dispatchSuccess and one through
            // dispatchFailure, giving the counts 2, 1 and 1.
            assertTrue(page.contains("send counter:2, send successe counter:1, send failure counter:1"));
            assertTrue(page.contains("<th>" + ok.msgId + "</th><th>debug</th>"));
            assertTrue(page.contains("<th>" + failed.msgId + "</th><th>crash</th>"));
            // The failed message was dispatched second yet must appear earlier in the page.
            assertTrue(page.indexOf(failed.msgId) < page.indexOf(ok.msgId));
        }
    }
}
