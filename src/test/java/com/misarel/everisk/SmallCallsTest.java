/*
 * Unit checks of small helpers under Robolectric: process-name lookup by pid, counting root-file
 * paths that exist, agreement of the three MD5 helpers, the port probe and FR.dc.
 */
package com.misarel.everisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import com.misarel.everisk.util.FR;
import com.misarel.everisk.util.HashUtil;
import com.misarel.everisk.util.RootFileChecker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {

    @Test
    public void processNameOfOwnAndUnknownPid() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName(), Agent.getProcessName(app, Process.myPid()));
        // A pid with no process, such as -42, gives an empty string, not null.
        assertEquals("", Agent.getProcessName(app, -42));
    }

    @Test
    public void countRootFilesCountsExistingPaths() throws Exception {
        // Any existing path counts, so a temporary file is enough; its ".missing" sibling does not
        // exist, giving a count of 1.
        File su = File.createTempFile("su-bin", null);
        su.deleteOnExit();
        assertEquals(1, RootFileChecker.countRootFiles(new String[]{su.getPath(), su.getPath() + ".missing"}));
        assertEquals(0, RootFileChecker.countRootFiles(null));
    }

    @Test
    public void md5CallsAgree() throws Exception {
        // Non-ASCII text whose digest starts with a zero nibble.
        byte[] data = "\u00e910".getBytes();
        // md5Bytes and md5Stream must give the same lower-case hex and md5String the upper-case
        // form; the leading "0" shows that no leading hex digit is dropped.
        String md5 = HashUtil.md5Bytes(data);
        assertTrue(md5.startsWith("0"));
        assertEquals(md5, HashUtil.md5Stream(new ByteArrayInputStream(data)));
        assertEquals(md5.toUpperCase(), HashUtil.md5String("\u00e910"));
    }

    /** The debug probes: a listener on a loopback port is found, a closed one is not; no tracer here. */
    @Test
    public void portProbeAndTracer() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; once the listener closes, the same port refuses
        // connections and the probe returns false.
        try (ServerSocket listener = new ServerSocket(0)) {
            port = listener.getLocalPort();
            assertTrue(com.misarel.everisk.checkers.d.a.PortProber.probePort("127.0.0.1", port));
        }
        assertFalse(com.misarel.everisk.checkers.d.a.PortProber.probePort("127.0.0.1", port));
        assertFalse(FR.dc());
    }
}
