package com.misarel.everisk.util;

import com.fkp.andjni.JniLib;

import org.json.JSONObject;

public final class JsonHelper
{
    public static <T> Object getJsonValue(JSONObject json, String key, T defaultValue)
    {
        // The lookup and the default handling happen in JniLib. The result is an Object that
        // callers must cast.
        return JniLib.cL(json, key, defaultValue, 218);
    }
}
