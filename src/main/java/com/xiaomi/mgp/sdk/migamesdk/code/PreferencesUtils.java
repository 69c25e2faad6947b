/*
 * Static wrappers that open the migame_sdk file through a new SharedPreferencesUtil on each call,
 * so every read and write uses the same file.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.content.Context;

import com.xiaomi.mgp.sdk.util.SharedPreferencesUtil;

/**
 * The SDK's cached login (isLogin, channelId, userId, token, visitorId) in one preferences file.
 * A missing string reads "".
 */
public class PreferencesUtils {
    private static final String NAME = "migame_sdk";

    public static String getString(Context context, String key) {
        String value = new SharedPreferencesUtil(context, NAME).getString(key);
        // An empty stored string and a null from the store read the same, so callers can't tell
        // the two apart.
        return value == null ? "" : value;
    }

    /**
     * defaultValue is passed straight through, so each caller picks the value that an unset key
     * reads as.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return new SharedPreferencesUtil(context, NAME).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return new SharedPreferencesUtil(context, NAME).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        new SharedPreferencesUtil(context, NAME).saveString(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        new SharedPreferencesUtil(context, NAME).saveInt(key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        new SharedPreferencesUtil(context, NAME).saveBoolean(key, value);
    }
}
