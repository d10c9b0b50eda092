package com.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的配置存储，与壳共用一个文件
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "zenlara_sdk";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void editIntValue(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * 没有时为0
     */
    public static int getIntValue(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static void editStringValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 没有时为空字符串
     */
    public static String getStringValue(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }
}
