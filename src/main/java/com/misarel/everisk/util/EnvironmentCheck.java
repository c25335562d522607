/*
 * Reports the boolean result of a single native JniLib call.
 */
package com.misarel.everisk.util;

import com.fkp.andjni.JniLib;

public final class EnvironmentCheck {
    public static boolean isEnvironmentSafe() {
        return JniLib.cZ(214);
    }
}
