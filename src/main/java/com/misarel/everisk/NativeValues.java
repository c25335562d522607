/*
 * Exposes one static accessor returning the result of JniLib.cL(15), cast to String.
 */
package com.misarel.everisk;

import com.fkp.andjni.JniLib;

public final class NativeValues {

    public static String fetchNativeString() {
        return (String)JniLib.cL(15);
    }
}
