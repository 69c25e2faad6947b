/*
 * Wraps one private SharedPreferences file, chosen by name at construction, with typed getters and
 * setters; every write opens its own editor and commits it at once, so each save, remove or clear
 * is stored by itself before the call returns.
 */
package com.xiaomi.mgp.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的工具类
 */
public class SharedPreferencesUtil {
    private final SharedPreferences mSharedPreferences;

    // 构造器
    public SharedPreferencesUtil(Context mContext,
                                 String SHARED_PREFERENCE_NAME) {
        mSharedPreferences = mContext.getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    // 获取值
    public String getString(String key) {
        // Unlike the other getters this one takes no default, so a missing key yields null.
        return mSharedPreferences.getString(key, null);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    // 保存或修改值
    public void saveString(String key, String value) {
        // commit() writes synchronously, so the calling thread waits for storage, and its boolean
        // result is not passed back to the caller.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }

    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }
}
