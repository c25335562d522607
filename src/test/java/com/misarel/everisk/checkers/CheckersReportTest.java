/*
 * Runs each checker once against an agent started by RunningAgent and waits for the StandInServer
 * to receive a report matching what was set up for it. The setups are a loopback listener for
 * debug, installed and removed packages for apk_info, an uncaught thread exception for crash, and
 * this JVM's process for modify. Page_hijack gets a paused page and running_context a new service
 * process, while udid_sync reads a secure setting and st_config a Base64 settings file. User_data
 * gets pending objects and accelerate a skewed clock. The sections run in order on shared agent
 * state, and the server is stopped in finally.
 */
package com.misarel.everisk.checkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.misarel.everisk.Agent;
import com.misarel.everisk.RunningAgent;
import com.misarel.everisk.checkers.apkinfo.ApkInfoChecker;
import com.misarel.everisk.checkers.apkinfo.scan.ApkInfoScanner;
import com.misarel.everisk.checkers.b.StConfigChecker;
import com.misarel.everisk.checkers.c.CrashChecker;
import com.misarel.everisk.checkers.accelerate.impl.AccelerateMonitor;
import com.misarel.everisk.checkers.d.DebugChecker;
import com.misarel.everisk.checkers.keepalive.KeepaliveChecker;
import com.misarel.everisk.checkers.memmodify.MemModify;
import com.misarel.everisk.checkers.runningcontext.RunningContextChecker;
import com.misarel.everisk.checkers.udidsync.UdidSyncChecker;
import com.misarel.everisk.server.StandInServer;
import com.misarel.everisk.util.CacheStore;
import com.misarel.everisk.util.DataFiles;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CheckersReportTest {

    /** Each checker finds what is made for it here and the stand-in receives its report. */
    @Test
    public void eachCheckerReportsWhatItFinds() throws Exception {
        StandInServer server = RunningAgent.start();
        try {
            Context context = Agent.getContext();

            // debug: a listener on a debugger's loopback port.
            try (ServerSocket debugger = new ServerSocket(27042, 1, InetAddress.getLoopbackAddress())) {
                new DebugChecker().execute();
                // Waits up to 10 s for a "debug" message whose text contains "ptrace".
                assertNotNull(server.await("debug", "ptrace", 10000));
            }

            // apk_info: installed apps are reported and marked sent on the reply, then a removal.
            for (String name : new String[]{"com.example.other", "com.example.kept"}) {
                // Each package's sourceDir points at a real temporary file whose content is the
                // package name.
                File apk = File.createTempFile(name, ".apk");
                Files.write(apk.toPath(), name.getBytes("UTF-8"));
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.sourceDir = apk.getPath();
                shadowOf(context.getPackageManager()).installPackage(info);
            }
            ApkInfoChecker apkInfo = new ApkInfoChecker();
            apkInfo.execute();
            assertTrue(server.await("apkinfo", "com.example.other", 10000).getString("data").contains("\"install\""));
            // The server's reply to the install report sets info_has_send to 1 in the cached
            // K_APP_LIST entry.
            assertEquals(1, CacheStore.getCachedJson("K_APP_LIST").getJSONObject("com.example.other").getInt("info_has_send"));
            // Removing the package makes the next scan report it with type "uninstall".
            shadowOf(context.getPackageManager()).removePackage("com.example.other");
            apkInfo.execute();
            assertNotNull(server.await("apkinfo", "\"uninstall\"", 10000));
            // An uninstall that the server refused is sent again with the next scan.
            ApkInfoScanner.afterSend(new JSONArray().put(new JSONObject().put("pkg_name", "com.example.gone").put("type", "uninstall")),
                    new JSONObject().put("status", 1));
            apkInfo.execute();
            assertNotNull(server.await("apkinfo", "com.example.gone", 10000));

            // crash: an uncaught exception is recorded, reported, and its record dropped on the reply.
            CrashChecker crash = new CrashChecker();
            // This execute comes before the crash so the crash can be recorded; the second execute
            // sends the record.
            crash.execute();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom-crash");
            });
            crashing.start();
            // join makes sure the thread has died from its uncaught exception before the report
            // runs.
            crashing.join();
            crash.execute();
            assertNotNull(server.await("crash", "boom-crash", 10000));
            // The crash file in the data directory is gone once the server has replied.
            assertFalse(new File(DataFiles.getDir(), "crash").exists());

            // modify: this JVM holds writable and executable memory.
            ShadowProcess.setPid((int) ProcessHandle.current().pid());
            new MemModify().execute();
            assertNotNull(server.await("modify", "pid:" + ProcessHandle.current().pid(), 10000));

            // page_hijack: the app's page is paused and none of its pages follows.
            Robolectric.buildActivity(Activity.class).create().start().resume().pause();
            // idleFor moves the main looper's clock 2 seconds ahead, running delayed tasks so the
            // missing follow-up page is noticed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNotNull(server.await("page_hijack", Activity.class.getName(), 10000));

            // running_context: a new process among the running services.
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.process = "com.example.miner";
            // The shadowed ActivityManager now lists just one service, in process
            // com.example.miner.
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
            new RunningContextChecker().execute();
            assertNotNull(server.await("running_context", "com.example.miner", 10000));

            // udid_sync, keepalive and st_config.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "udid-42");
            new UdidSyncChecker().execute();
            assertNotNull(server.await("udid_sync", "udid-42", 10000));
            new KeepaliveChecker().execute();
            assertNotNull(server.await("keepalive", "time", 10000));
            // The file holds Base64 of {"level":2}, and the report must contain "level".
            Files.write(new File(DataFiles.getDir(), "settings").toPath(), Base64.getEncoder().encode("{\"level\":2}".getBytes("UTF-8")));
            StConfigChecker stConfig = new StConfigChecker();
            stConfig.prepare();
            stConfig.execute();
            assertNotNull(server.await("st_config", "level", 10000));

            // user_data: a pending object equal to the one sent just before it is skipped.
            Files.write(new File(DataFiles.getDir(), "user_pending").toPath(), "{\"taps\":[{\"tap\":1},{\"tap\":1},{\"tap\":2}]}".getBytes("UTF-8"));
            CheckerManager.getInstance().getChecker("user_data").execute();
            int taps = 0;
            // Holds the list's lock while iterating so no message is added mid-loop.
            synchronized (server.received) {
                for (JSONObject message : server.received) {
                    taps += message.optString("data").contains("\"tap\"") ? 1 : 0;
                }
            }
            assertEquals(2, taps);

            // accelerate: the wall clock runs ten times as fast as the device's; screen off pauses the ticks.
            for (int i = 0; i < 4; i++) {
                // Each round moves the device clock 100 ms while about 1000 ms of real time pass,
                // the tenfold ratio; four rounds let the monitor reach ACCELERATING.
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                Thread.sleep(1000);
            }
            assertEquals("ACCELERATING", AccelerateMonitor.getInstance().getState());
            CheckerManager.getInstance().getChecker("accelerate").execute();
            assertNotNull(server.await("accelerate", "ACCELERATING", 10000));
            context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3; i++) {
                // After screen off both clocks move 1000 ms per round with no skew, yet the state
                // stays ACCELERATING because the ticks are paused.
                ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
                Thread.sleep(1000);
            }
            assertEquals("ACCELERATING", AccelerateMonitor.getInstance().getState());
        } finally {
            server.stop();
        }
    }
}
