/*
 * Builds a device profile from a platform code, android id, IMEI, Wi-Fi MAC, model, serial number
 * and a generated id. Each value is cached in a dedicated SharedPreferences file, so later
 * launches reuse stored values rather than query the system again. The constructor loads the cache
 * first, fills only the empty entries from system calls, and writes those back. toMap then exposes
 * every field, while toSimpleMap sends just platform and identify.
 */
package com.xiaomi.migame.analytics.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BasePublicData;
import com.xiaomi.migame.analytics.util.SharedPreferencesUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

/**
 * 设备数据
 */
public class DeviceData extends BasePublicData {

    private String platform;
    private String identify;
    private String androidId;
    private String imei;
    private String macAddress;
    private String model;
    private String serialNo;
    private String uuid;

    /**
     * Preference entry names are the ParamKey device keys, so renaming one of those strings
     * orphans the stored value and the next construction reads the system again. TextUtils.isEmpty
     * treats null and "" alike, so a value that came back empty, such as an IMEI denied by
     * permission, is stored but retried on every construction.
     */
    public DeviceData(Context context) {
        super(context);
        SharedPreferencesUtil spHelper = new SharedPreferencesUtil(context, "com.xiaomi.migame.analytics.identify");
        this.platform = ParamValue.DEVICE_PLATFORM;
        // 从SharedPreferences获取
        this.androidId = spHelper.getString(ParamKey.DEVICE_ANDROID_ID);
        this.imei = spHelper.getString(ParamKey.DEVICE_IMEI);
        this.macAddress = spHelper.getString(ParamKey.DEVICE_MAC);
        this.serialNo = spHelper.getString(ParamKey.DEVICE_SERIAL_NO);
        this.model = spHelper.getString(ParamKey.DEVICE_MODEL);
        this.uuid = spHelper.getString(ParamKey.DEVICE_UUID);

        // 如果SharedPreferences未能获取，从系统获取，并保存至SharedPreferences
        if (TextUtils.isEmpty(uuid)) {
            uuid = getUuid();
            spHelper.putString(ParamKey.DEVICE_UUID, uuid);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getImei();
            spHelper.putString(ParamKey.DEVICE_IMEI, imei);
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = getAndroidId();
            spHelper.putString(ParamKey.DEVICE_ANDROID_ID, androidId);
        }
        // Copied after the fallback above, so a first launch sends the android id read here.
        this.identify = androidId;
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacAddress();
            spHelper.putString(ParamKey.DEVICE_MAC, macAddress);
        }
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = getSerialNo();
            spHelper.putString(ParamKey.DEVICE_SERIAL_NO, serialNo);
        }
        if (TextUtils.isEmpty(model)) {
            model = getModel();
            spHelper.putString(ParamKey.DEVICE_MODEL, model);
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put(ParamKey.DEVICE_PLATFORM, platform);
        map.put(ParamKey.DEVICE_IDENTIFY, identify);
        map.put(ParamKey.DEVICE_ANDROID_ID, androidId);
        map.put(ParamKey.DEVICE_IMEI, imei);
        map.put(ParamKey.DEVICE_MAC, macAddress);
        map.put(ParamKey.DEVICE_MODEL, model);
        map.put(ParamKey.DEVICE_SERIAL_NO, serialNo);
        map.put(ParamKey.DEVICE_UUID, uuid);
        return map;
    }

    /**
     * Carries only platform and identify; identify holds the same value as androidId.
     */
    @Override
    public HashMap<String, String> toSimpleMap() {
        HashMap<String, String> map = super.toSimpleMap();
        map.put(ParamKey.DEVICE_PLATFORM, platform);
        map.put(ParamKey.DEVICE_IDENTIFY, identify);
        return map;
    }

    /**
     * A null setting becomes "", so this method never returns null.
     */
    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        String result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (result == null) result = "";
        return result;
    }

    @SuppressLint("HardwareIds")
    private String getImei() {
        String result = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // getDeviceId can return null when no id is available. That value is then stored and
            // mapped as it is. Recent platforms refuse it to apps without a privileged permission:
            // the id stays "".
            try {
                result = tm.getDeviceId();
            } catch (SecurityException e) {
                // 无权限时留空
            }
        }
        return result;
    }

    /**
     * Reads the address of the current Wi-Fi connection. It stays "" only when the Wi-Fi service
     * is missing; otherwise whatever the connection info reports is returned and cached.
     */
    @SuppressLint("HardwareIds")
    private String getMacAddress() {
        String address = "";
        WifiManager wm = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            address = wm.getConnectionInfo().getMacAddress();
        }
        return address;
    }

    private String getModel() {
        return Build.MODEL;
    }

    private String getSerialNo() {
        return Build.SERIAL;
    }

    /**
     * Joins a random UUID, the android id and the current milliseconds, then MD5-hashes the bytes.
     * Each of the 16 digest bytes is written as two lowercase hex digits, giving a 32-character
     * id. A byte of 10 becomes "0a", and -1 becomes "ff" because %x adds 256 to a negative Byte.
     * The random part keeps ids distinct even when the android id is empty.
     */
    private String getUuid() {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString() + getAndroidId() + timeStamp;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(uuid.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            uuid = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 无MD5时使用未摘要的拼接串
        }
        return uuid;
    }
}
