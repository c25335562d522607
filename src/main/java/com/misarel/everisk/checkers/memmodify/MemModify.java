/*
 * A checker registered under the name "modify". When executed, it passes the current process id to
 * FR.no and, only if that returns true, reports the device hardware name and the pid as a JSON
 * upload message tagged with a per-instance random number.
 */
package com.misarel.everisk.checkers.memmodify;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.util.FR;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

public class MemModify extends BaseChecker {

    /**
     * Drawn once per instance from 0 to 9,999,999, so every report from the same checker object
     * carries the same tag.
     */
    private int randomTag = new Random().nextInt(10000000); // 1000w

    public MemModify() {
        super("modify");
    }

    @Override
    public final void execute() {
        int pid = android.os.Process.myPid();
        if (FR.no(pid)) {
            sendModifyMsg(android.os.Build.HARDWARE, "pid:" + pid);
        }
    }

    public void sendModifyMsg(String cpuid, String pinfo) {
        try {
            JSONObject json = new JSONObject();
            json.put("cpuid", cpuid);
            json.put("pinfo", pinfo);
            json.put("tag", randomTag);
            report("upload", "modify", json.toString());
        } catch (JSONException e) {
        }
    }

}
