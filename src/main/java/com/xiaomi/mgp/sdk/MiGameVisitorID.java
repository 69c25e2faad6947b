package com.xiaomi.mgp.sdk;

import android.content.Context;

import com.xiaomi.mgp.sdk.util.SharedPreferencesUtil;

import java.util.UUID;

/**
 * The device id a visitor account is kept under. Made once and kept in preferences, so the same
 * device gets the same visitor account back.
 */
public class MiGameVisitorID {
    private static String sDeviceId;

    public static void init(Context context) {
        SharedPreferencesUtil preferences = new SharedPreferencesUtil(context, "migame_visitor");
        sDeviceId = preferences.getString("deviceId");
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
            preferences.saveString("deviceId", sDeviceId);
        }
    }

    public static String getDeviceId() {
        return sDeviceId;
    }
}
