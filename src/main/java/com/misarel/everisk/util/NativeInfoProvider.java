/*
 * Most methods forward to JniLib and cast the returned Object to the declared type, so a native
 * result of another type throws ClassCastException. fetchByKey and fetchByTag instead encode and
 * decode text through CipherUtil and DataFiles. CacheStore relies on them returning null on any
 * failure, so that it can fall back to the raw string.
 */
package com.misarel.everisk.util;

import android.content.Context;

import com.misarel.everisk.checkers.CheckerMsg;
import com.fkp.andjni.JniLib;

import java.util.List;
import java.util.Map;

public final class NativeInfoProvider {
    private static Object cachedValue = null;

    public static String fetchBuildInfo() {
        return (String) JniLib.cL(219);
    }

    public static String fetchById(int id) {
        return (String) JniLib.cL(id, 220);
    }

    public static String fetchForContext(Context context) {
        return (String) JniLib.cL(context, 221);
    }

    public static void reportEvent(Object arg1, Object arg2, String str) {
        JniLib.cV(arg1, arg2, str, 222);
    }

    public static void reportMessage(String str) {
        JniLib.cV(str, 223);
    }

    public static boolean checkPayload(String name, byte[] code, CheckerMsg msg) {
        return JniLib.cZ(name, code, msg, 224);
    }

    public static String fetchNetworkInfo() {
        return (String) JniLib.cL(225);
    }

    public static String fetchByKey(String key) {
        // 存储前加密
        try {
            // Encrypts first and then turns the cipher output into text; fetchByTag undoes the
            // same steps in reverse order.
            return DataFiles.encodeText(CipherUtil.encrypt(key));
        } catch (Exception e) {
            // Null tells CacheStore to store the value unencoded.
            return null;
        }
    }

    public static String fetchByTag(String tag) {
        // 读取时解密
        try {
            return CipherUtil.decrypt(DataFiles.decodeText(tag));
        } catch (Exception e) {
            // Null also covers text that was never encoded, which CacheStore then returns as it
            // is.
            return null;
        }
    }

    public static List<String> fetchNameList() {
        // The cast is unchecked, so element types are checked only when elements are read as
        // String.
        return (List<String>) JniLib.cL(228);
    }

    public static String fetchOsVersion() {
        return (String) JniLib.cL(229);
    }

    public static boolean verifyValue(String value) {
        return JniLib.cZ(value, 230);
    }

    public static String fetchCpuInfo() {
        return (String) JniLib.cL(231);
    }

    public static String fetchKernelInfo() {
        return (String) JniLib.cL(232);
    }

    public static String fetchMemoryInfo() {
        return (String) JniLib.cL(233);
    }

    public static String fetchHardwareId() {
        return (String) JniLib.cL(234);
    }

    public static Object fetchProcessInfo() {
        return JniLib.cL(235);
    }

    public static Object fetchThreadInfo() {
        return JniLib.cL(236);
    }

    public static Object fetchSensorInfo() {
        return JniLib.cL(237);
    }

    public static Object fetchNativeState() {
        return JniLib.cL(238);
    }

    public static Map<?, ?> fetchMapInfo() {
        return (Map<?, ?>) JniLib.cL(239);
    }

    public static Class fetchClassRef() {
        return (Class) JniLib.cL(240);
    }

    public static String fetchTimeZone() {
        return (String) JniLib.cL(241);
    }

    public static boolean isEmulator() {
        return JniLib.cZ(242);
    }

    public static long fetchUptime() {
        return JniLib.cJ(243);
    }

}
