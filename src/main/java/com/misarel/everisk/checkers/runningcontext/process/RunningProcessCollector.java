package com.misarel.everisk.checkers.runningcontext.process;

import android.app.ActivityManager;
import android.content.Context;

import com.misarel.everisk.Agent;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public final class RunningProcessCollector {

    // Cache for previously seen running processes.
    private static HashSet<String> seenProcesses = new HashSet<>();

    /**
     * Collects running processes that appeared after the previous check.
     *
     * @return JSONArray with new processes
     */
    public static JSONArray collectNewProcesses() {
        JSONArray result = new JSONArray();
        try {
            HashSet<String> runningProcesses = getRunningProcesses();
            if (runningProcesses.size() == 0) {
                // Ignore empty process list
                return result;
            }

            // Add difference to result, and supplement the cache.
            runningProcesses.removeAll(seenProcesses);
            seenProcesses.addAll(runningProcesses);
            for (String processName : runningProcesses) {
                result.put(processName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static HashSet<String> getRunningProcesses() {
        HashSet<String> processSet = new HashSet<>();
        try {
            ActivityManager activityManager = (ActivityManager) Agent.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningServiceInfo> runningProcessList = activityManager.getRunningServices(500);
                for (ActivityManager.RunningServiceInfo entry : runningProcessList) processSet.add(entry.process);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processSet;
    }
}
