/*
 * Persists strings in a private SharedPreferences file, passing each value through
 * NativeInfoProvider.fetchByKey before writing and fetchByTag after reading, so stored text is
 * encoded when that succeeds and kept raw when it fails. The long and JSON helpers all go through
 * putCachedString and getCached. The preferences are opened once, when the class is first used, so
 * Agent must already hold a Context by then.
 */
package com.misarel.everisk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.misarel.everisk.Agent;

import org.json.JSONObject;

public class CacheStore {
    private static SharedPreferences prefs = null;

    static {
        // Runs on first use of the class; if Agent.getContext() throws or returns null here, class
        // initialisation fails and each later use of CacheStore throws as well.
        prefs = Agent.getContext().getSharedPreferences("everisk_cache",
                Context.MODE_PRIVATE);
    }

    public static JSONObject getCachedJson(String key) {
        String value = getCached(key);
        try {
            // Malformed JSON and a missing key both give null.
            return value == null ? null : new JSONObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCached(String fileName) {
        String result = null;
        try {
            synchronized (CacheStore.class) {
                if (prefs == null) {
                    return null;
                }
                String value = prefs.getString(fileName, "");
                // A missing key reads as the empty default, so absent and empty values both yield
                // null.
                if (value.length() != 0) {
                    // A value that cannot be decoded, such as one written raw because encoding
                    // failed, is returned as stored.
                    String tmp = NativeInfoProvider.fetchByTag(value);
                    result = tmp != null ? tmp : value;
                }
            }
        } catch (Exception e) {
            // A read that throws deletes the entry, so later reads return null.
            removeCached(fileName);
        }
        return result;
    }

    public static boolean putCachedString(String key, String value) {
        try {
            synchronized (CacheStore.class) {
                if (prefs == null) {
                    return false;
                }
                // If encoding fails, the plain value is written instead.
                String temp = NativeInfoProvider.fetchByKey(value);
                if (temp != null) {
                    value = temp;
                }
            }
            prefs.edit().putString(key, value).apply();
            return true;
        } catch (Exception ex) {}
        return false;
    }

    public static boolean putCachedLong(String key, long value) {
        return putCachedString(key, String.valueOf(value));
    }

    public static boolean putCachedJson(String key, JSONObject value) {
        return value != null && putCachedString(key, value.toString());
    }

    public static long getCachedLong(String key, long defValue) {
        String value = getCached(key);
        try {
            // Example: stored "42" gives 42, while stored "abc" or no entry gives defValue.
            return value == null ? defValue : Long.parseLong(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static void removeCached(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
