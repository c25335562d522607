/*
 * Declares native entry points alongside two checks parsed from /proc text: no flags a process
 * whose memory map has a segment that is both writable and executable, and dc flags the current
 * process when a tracer is attached. initAgent forwards to Agent, and sendData forwards to JniLib.
 */
package com.misarel.everisk.util;

import android.content.Context;

import com.misarel.everisk.Agent;
import com.fkp.andjni.JniLib;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Bridge to native code. Every member except initAgent, sendData, no and dc is a native method, so
 * its behaviour lives outside this class; no and dc read /proc in Java.
 */
public class FR {
    public static void initAgent(Context context, String appKey) {
        Agent.init(context, appKey);
    }

    public static native boolean iz(boolean encryptFurther, int encryptionType, String configData, String configFile, String configInfo);

    public static native int at();

    public static native String uj(String s);

    /** 内存篡改检测：进程中存在可写又可执行的内存段 */
    public static boolean no(int code) {
        // code is a process id; each maps line holds an address range, permissions, offset,
        // device, inode and path, so fields[1] is the permission set. Example: "7f00-7f10 rwxp
        // 00000000 00:00 0" gives fields[1] = "rwxp" and returns true at once, while "r-xp" does
        // not match.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + code + "/maps"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.split("\\s+");
                if (fields.length > 1 && fields[1].startsWith("rwx")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 无法读取时视为未篡改
        }
        return false;
    }

    /** ptrace检测：/proc/self/status 中 TracerPid 非0 */
    public static boolean dc() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith("TracerPid:")) {
                    // Example: "TracerPid:\t1234" trims to 1234 and returns true, and
                    // "TracerPid:\t0" returns false. Only the first TracerPid line is used, and a
                    // number that cannot be parsed lands in the catch and gives false.
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim()) != 0;
                }
            }
        } catch (Exception e) {
            // 无法读取时视为未被跟踪
        }
        return false;
    }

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
        // Passes obj and content to JniLib.cV unchanged.
        JniLib.cV(obj, content, 205);
    }

    public static native long in(String registryKey, String className);

    public static native long ia(String propertyName, String typeName);

    public static native long iy(String elementName, String signature);
}
