package com.misarel.everisk.util;

import android.content.Context;

import com.misarel.everisk.Agent;
import com.fkp.andjni.JniLib;

/**
 * Bridge to native code. Every member except initAgent and sendData is a native method, so its
 * behaviour lives outside this class.
 */
public class FR {
    public static void initAgent(Context context, String appKey) {
        // Passes its arguments to Agent.init unchanged.
        Agent.init(context, appKey);
    }

    public static native boolean iz(boolean encryptFurther, int encryptionType, String configData, String configFile, String configInfo);

    public static native int at();

    public static native String uj(String s);

    public static native boolean no(int code);

    public static native boolean dc();

    public static native byte[] dt(byte[] encryptedData, long key, int length);

    public static native byte[] et(byte[] plainData, long key, int length);

    public static native int ug();

    public static native String io();

    public static native long ix(String functionName, String moduleName);

    public static native boolean se(String str);

    public static native int sc(int type);

    public static native int so(String key, int value, int moduleId);

    public static native int sr(int id, byte[] data, int length);

    public static native int sw(int id, byte[] data, int length);

    public static void sendData(Object obj, byte[] content) {
        // The work is done by JniLib; this body only hands over the object and the content.
        JniLib.cV(obj, content, 205);
    }

    public static native long in(String registryKey, String className);

    public static native long ia(String propertyName, String typeName);

    public static native long iy(String elementName, String signature);
}
