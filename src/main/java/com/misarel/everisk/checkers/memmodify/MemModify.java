package com.misarel.everisk.checkers.memmodify;

import com.misarel.everisk.checkers.BaseChecker;
import com.misarel.everisk.util.FR;
import com.fkp.andjni.JniLib;

import java.util.Random;

public class MemModify extends BaseChecker {

    /**
     * Fixed once per instance, in the range 0 to 9,999,999.
     */
    private int randomTag = new Random().nextInt(10000000); // 1000w

    public MemModify() {
        super("modify");
    }

    @Override
    public final void execute() {
        // Always checks the calling process, by its own pid.
        int pid = android.os.Process.myPid();
        FR.no(pid);
    }

    public void sendModifyMsg(String cpuid, String pinfo) {
        JniLib.cV(this, cpuid, pinfo, 141);
    }

}
