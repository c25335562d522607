package com.misarel.everisk.transport.callback;

import com.fkp.andjni.JniLib;

public final class InstanceHolder {
    private static InstanceHolder instance;

    private InstanceHolder() {}

    /**
     * The instance comes from JniLib; the private constructor stops direct creation.
     */
    public static InstanceHolder getInstance() {
        return (InstanceHolder) JniLib.cL(173);
    }
}
