/*
 * Stand-in for the outside obfuscation runtime com.fkp.andjni.JniLib, whose native half can't be
 * had. It holds only the members the SDK calls, and each throws: no hidden body ships here.
 */
package com.fkp.andjni;

public final class JniLib {
    private JniLib() {
    }

    public static void cV(Object... args) {
        throw new UnsupportedOperationException("JniLib native runtime is not available");
    }

    public static boolean cZ(Object... args) {
        throw new UnsupportedOperationException("JniLib native runtime is not available");
    }

    public static Object cL(Object... args) {
        throw new UnsupportedOperationException("JniLib native runtime is not available");
    }

    public static long cJ(Object... args) {
        throw new UnsupportedOperationException("JniLib native runtime is not available");
    }
}
