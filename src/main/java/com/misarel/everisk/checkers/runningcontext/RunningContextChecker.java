package com.misarel.everisk.checkers.runningcontext;

import com.misarel.everisk.checkers.ConfigurableChecker;
import com.fkp.andjni.JniLib;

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
        JniLib.cV(this, 83);
    }
}
