package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImeiUtils {

    /**
     * Tablets are keyed by Wi-Fi MAC and other devices by telephony device ID. Either is hashed to
     * 16 chars; "" if the tablet MAC is empty or the placeholder that recent platforms report for
     * every device, if the device ID is refused, or if hashing fails.
     */
    public static String getNewDeviceId(Context context) {
        String id = "";
        if (isPad()) {
            String mac = getMacAddressNew(context);
            id = (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) ? "" : SHA1(mac);
        } else {
            id = SHA1(getDeviceID(context));
        }
        return id;
    }

    /**
     * Read through reflection so builds without that class still run; any failure counts as not a
     * tablet.
     */
    private static boolean isPad() {
        try {
            Class<?> cls = Class.forName("miui.os.Build");
            Field field = cls.getField("IS_TABLET");
            return (Boolean) field.get(cls);
        } catch (Exception e) {
            return false;
        }
    }

    private static String SHA1(String info) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] hash = digest.digest(info.getBytes());
            // A 20-byte SHA-1 gives 28 Base64 chars including one "=". URL_SAFE without NO_WRAP
            // also adds a trailing newline. Keeping chars 0..15 drops both.
            return Base64.encodeToString(hash, Base64.URL_SAFE).substring(0, 16); // 只取前16位
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getMacAddressNew(Context context) {
        String macAddress = null;
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
                .getConnectionInfo());
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    private static String getDeviceID(Context context) {
        TelephonyManager telm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            id = telm.getDeviceId();
        } catch (SecurityException e) {
            // Recent platforms refuse it without a privileged permission: no ID, as when none.
        }
        return id;
    }
}
