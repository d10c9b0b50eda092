package com.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static boolean isJsonObject(String str) {
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
