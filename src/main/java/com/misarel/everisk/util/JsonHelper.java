package com.misarel.everisk.util;

import org.json.JSONObject;

public final class JsonHelper
{
    public static <T> Object getJsonValue(JSONObject json, String key, T defaultValue)
    {
        // The key's value, else the default. The result is an Object that callers must cast.
        Object value = json.opt(key);
        return value != null ? value : defaultValue;
    }
}
