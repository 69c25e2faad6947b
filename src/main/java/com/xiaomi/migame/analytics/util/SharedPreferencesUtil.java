/*
 * Wraps one named private preferences file with typed get and put calls. Every call holds the
 * instance lock. Reads return an empty set, an empty string or false when the key is missing.
 */
package com.xiaomi.migame.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {
    /**
     * The lock belongs to each instance, so two instances opened on the same file do not exclude
     * each other.
     */
    private final Object lock = new Object();

    private SharedPreferences sharedPreferences;

    public SharedPreferencesUtil(Context context, String sharedPreferencesName) {
        sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public void putSet(String key, Set<String> set) {
        synchronized (lock) {
            // 写入副本，否则与已存的同一实例相等而不会被保存
            sharedPreferences.edit().putStringSet(key, new HashSet<String>(set)).apply();
        }
    }

    public Set<String> getSet(String key) {
        synchronized (lock) {
            // 返回副本，sharedpreferences返回的实例不可修改
            return new HashSet<String>(sharedPreferences.getStringSet(key, new HashSet<String>()));
        }
    }

    public void putString(String key, String value) {
        synchronized (lock) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public String getString(String key) {
        synchronized (lock) {
            return sharedPreferences.getString(key, "");
        }
    }

    /**
     * apply writes to disk asynchronously, but later reads in this process already see the new
     * value.
     */
    public void putBoolean(String key, boolean value) {
        synchronized (lock) {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * A missing key reads as false, which OnceData treats as an id never seen.
     */
    public boolean getBoolean(String key) {
        synchronized (lock) {
            return sharedPreferences.getBoolean(key, false);
        }
    }
}
