package com.misarel.everisk.checkers.userdata;

import com.misarel.everisk.checkers.ConfigurableChecker;
import com.misarel.everisk.util.DataFiles;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends buffered user data in two ways: each pending object alone, skipping repeats, then all
 * object and string lists together as one "user_data" message.
 */
public class UserDataChecker extends ConfigurableChecker {
    private static Map<String, List<?>> objectLists = null;
    private static Map<String, List<?>> pendingObjects = null;
    private static Map<String, List<?>> stringLists = null;
    /**
     * The last pending object sent. It is static, so repeat skipping carries across instances and
     * runs.
     */
    public static volatile JSONObject lastUserData = null;

    public UserDataChecker() {
        super("user_data", 10);
    }

    // True when both objects hold the same keys with equal values (also on a JSON error).
    private static boolean isDuplicate(JSONObject previous, JSONObject current) {
        try {
            // Two passes: every key of previous must be in current with an equal value, then
            // current must have no extra keys.
            Iterator<?> it = previous.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (!current.has(key)) {
                    return false;
                }
                // Values are compared with equals. Nested org.json objects and arrays do not
                // override equals, so they match only when they are the same instance.
                if (!previous.get(key).equals(current.get(key))) {
                    return false;
                }
            }
            it = current.keys();
            while (it.hasNext()) {
                if (!previous.has((String) it.next())) {
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    @Override
    public final void execute() {
        synchronized (this) {
            try {
                Iterator<?> it;
                JSONObject dataJson;
                // Each map is loaded only while it is still null. After a pass drains it, it stays
                // as an empty map and is not reloaded; a null load is retried on the next run.
                if (stringLists == null) {
                    stringLists = DataFiles.loadStringLists();
                }
                if (objectLists == null) {
                    objectLists = DataFiles.loadObjectLists();
                }
                if (pendingObjects == null) {
                    pendingObjects = DataFiles.loadPendingObjects();
                }
                if (pendingObjects != null && !pendingObjects.isEmpty()) {
                    it = pendingObjects.keySet().iterator();
                    while (it.hasNext()) {
                        Iterator entryIterator = ((List) pendingObjects.get((String) it.next())).iterator();
                        while (entryIterator.hasNext()) {
                            dataJson = (JSONObject) entryIterator.next();
                            // Only send objects that differ from the last one sent.
                            if (lastUserData == null) {
                                send(dataJson);
                                lastUserData = dataJson;
                            } else if (!isDuplicate(lastUserData, dataJson)) {
                                send(dataJson);
                                lastUserData = dataJson;
                            }
                        }
                        // Removing the key after its list is handled drains the map, so each
                        // loaded pending entry is handled once.
                        it.remove();
                    }
                }
                // Each key becomes a one-key object in a single array. For example, {a:[x,y]} and
                // {b:["s"]} give {"user_data":[{"a":[x,y]},{"b":["s"]}]}.
                JSONArray array = new JSONArray();
                JSONObject json = new JSONObject();
                if (objectLists != null && !objectLists.isEmpty()) {
                    it = objectLists.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        JSONObject value = new JSONObject();
                        List<JSONObject> list = (List) objectLists.get(key);
                        JSONArray jsonArray = new JSONArray();
                        for (JSONObject obj : list) {
                            jsonArray.put(obj);
                        }
                        value.put(key, jsonArray);
                        array.put(value);
                        it.remove();
                    }
                }
                if (stringLists != null && !stringLists.isEmpty()) {
                    it = stringLists.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        JSONObject value = new JSONObject();
                        List<String> list = (List) stringLists.get(key);
                        JSONArray jsonArray = new JSONArray();
                        for (String str : list) {
                            jsonArray.put(str);
                        }
                        value.put(key, jsonArray);
                        array.put(value);
                        it.remove();
                    }
                }
                // Nothing is sent when both maps were missing or already empty.
                if (array.length() > 0) {
                    json.put("user_data", array);
                    send(json);
                }
            } catch (JSONException e) {
            }
        }
    }

    private void send(JSONObject data) {
        report("upload", "user_data", data.toString());
    }
}
