/*
 * Locates the SDK's data directory under the app's files dir and reads files from it. A raw file
 * can be read into a CheckerMsg's response, and the three JSON files user_strings, user_objects
 * and user_pending load as maps from key to list. The class also holds the server URL list,
 * converts text to and from Base64 through ISO-8859-1, and names the alert activity class. Each
 * reader returns false or null instead of throwing when a file is missing or malformed.
 */
package com.misarel.everisk.util;

import android.util.Base64;

import com.misarel.everisk.Agent;
import com.misarel.everisk.alert.AlertActivity;
import com.misarel.everisk.checkers.CheckerMsg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK的数据文件与服务器地址
 */
public final class DataFiles {

    /** 服务器地址，由Agent.setServer设置 */
    public static volatile List<String> serverUrls = null;

    public static List<String> getServerUrls() {
        return serverUrls;
    }

    /**
     * ISO-8859-1 keeps one byte per char, so strings from CipherUtil.encrypt round-trip through
     * encodeText and decodeText unchanged; any char above U+00FF would become '?'.
     */
    public static String encodeText(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
    }

    public static String decodeText(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.ISO_8859_1);
    }

    /**
     * Calls mkdirs on every use and ignores its result, so an existing directory is fine; needs
     * Agent's context to be set already.
     */
    public static String getDir() {
        File dir = new File(Agent.getContext().getFilesDir(), "everisk");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * 读取数据目录下的文件，内容作为响应结果放入msg
     */
    public static boolean readInto(String name, String charset, CheckerMsg msg) {
        try {
            // On success the whole file's bytes become the response result; on a missing file it
            // returns false and msg is left untouched.
            msg.setResponseResult(Files.readAllBytes(new File(getDir(), name).toPath()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Map<String, List<?>> loadStringLists() {
        // Elements are read as strings.
        return loadLists("user_strings", false);
    }

    public static Map<String, List<?>> loadObjectLists() {
        // Elements are read as JSON objects; user_pending loads the same way.
        return loadLists("user_objects", true);
    }

    public static Map<String, List<?>> loadPendingObjects() {
        return loadLists("user_pending", true);
    }

    /**
     * 读取 {key: [value, ...]} 格式的用户数据文件，文件不存在或无法解析时返回null
     */
    private static Map<String, List<?>> loadLists(String name, boolean objects) {
        // One bad entry, such as a non-array value or a string where objects are expected, makes
        // getJSONArray or getJSONObject throw, and the whole load returns null rather than a
        // partial map.
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(getDir(), name).toPath()), StandardCharsets.UTF_8));
            Map<String, List<?>> lists = new HashMap<String, List<?>>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray array = json.getJSONArray(key);
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    // Example: {"taps":[{"tap":1},{"tap":2}]} with objects true gives a map with
                    // key taps and a list of two JSONObjects.
                    list.add(objects ? array.getJSONObject(i) : array.getString(i));
                }
                lists.put(key, list);
            }
            return lists;
        } catch (Exception e) {
            return null;
        }
    }

    public static Class<?> getAlertActivityClass() {
        return AlertActivity.class;
    }
}
