/*
 * Reports an emulator finding under the "emulator" config name. execute checks well-known Build
 * fields for emulator markers and, if any matches, sends the fingerprint, model and hardware as
 * JSON through the inherited report with tag "upload". Nothing is sent when no marker matches, and
 * any exception is swallowed, so execute never throws to its caller.
 */
package com.misarel.everisk.checkers.emulator;

import android.os.Build;

import com.misarel.everisk.checkers.DefaultConfigChecker;

import org.json.JSONObject;

/**
 * 模拟器检测器
 */
public class EmulatorChecker extends DefaultConfigChecker {

    public EmulatorChecker() {
        super("emulator");
    }

    static boolean isEmulator() {
        // Under Robolectric the fingerprint contains "robolectric", which is why AgentStartTest
        // receives this report.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }

    @Override
    public final void execute() {
        try {
            if (isEmulator()) {
                JSONObject json = new JSONObject();
                json.put("fingerprint", Build.FINGERPRINT);
                json.put("model", Build.MODEL);
                json.put("hardware", Build.HARDWARE);
                report("upload", "emulator", json.toString());
            }
        } catch (Exception e) {
        }
    }
}
