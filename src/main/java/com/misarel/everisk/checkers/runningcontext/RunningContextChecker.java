package com.misarel.everisk.checkers.runningcontext;

import com.misarel.everisk.checkers.ConfigurableChecker;
import com.misarel.everisk.checkers.runningcontext.process.RunningProcessCollector;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningContextChecker extends ConfigurableChecker {

    private static boolean runningEnabled = true;
    private static boolean contextEnabled = true;
    private static boolean dumpEnabled = true;
    
    private int counter = 0;

    private boolean active = true;
    
    public RunningContextChecker() {
        super("running_context", 20);
    }

    @Override
    public final void execute() {
        if (!active || !runningEnabled) {
            return;
        }
        try {
            JSONArray processes = RunningProcessCollector.collectNewProcesses();
            counter++;
            if (processes.length() > 0) {
                JSONObject json = new JSONObject();
                json.put("processes", processes);
                json.put("count", counter);
                report("upload", "running_context", json.toString());
            }
        } catch (Exception e) {
        }
    }
}
