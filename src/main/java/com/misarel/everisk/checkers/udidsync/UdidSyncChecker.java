package com.misarel.everisk.checkers.udidsync;

import com.misarel.everisk.checkers.ConfigurableChecker;
import com.fkp.andjni.JniLib;

/**
 * The whole check runs through a JniLib call that receives this instance.
 */
public class UdidSyncChecker extends ConfigurableChecker {
    public UdidSyncChecker() {
        super("udid_sync", 10);
    }

    @Override
    public final void execute() {
        JniLib.cV(this, 163);
    }
}
