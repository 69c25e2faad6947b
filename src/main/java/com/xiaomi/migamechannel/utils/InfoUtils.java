/*
 * Gathers device, build and channel details as strings for statistics. Several getters read a
 * value once and keep it in a static field with no synchronization, so an empty first result can
 * stay cached for the life of the process. Failing reads are caught and mostly turned into ""
 * rather than thrown. System properties are read reflectively through getSystemProperties. getImei
 * and getOperator share one lazily fetched TelephonyManager.
 */
package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.wali.gamecenter.channeltwo.v1reader.ChannelReaderUtil;
import com.xiaomi.migamechannel.MiGameChannel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtils {
    private static String sInformation;
    private static String sModel;
    private static String sUserAgent;
    private static String sOsVersion;
    private static String sOperator;
    private static TelephonyManager sTelephonyManager;

    /**
     * The result has the form imei_A|sn_B|mac_C|androidid_D. StringBuffer writes a null piece as
     * the text null, so a device without an ID gives a string starting "imei_null|".
     */
    public static String getInformation(Context context) {
        if (sInformation == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("imei_").append(getImei(context)).append("|")
                    .append("sn_").append(getSystemProperties("ro.serialno")).append("|")
                    .append("mac_").append(getMACAddress(context)).append("|")
                    .append("androidid_").append(getAndroidId(context));

            sInformation = sb.toString();
        }

        return sInformation;
    }

    public static String getAppVersion(Context context) {
        int version = 0;
        try {
            // If the package lookup throws, the method returns "" rather than "0".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return String.valueOf(version);
    }

    public static String getDate() {
        Date d = new Date();
        // Formatting uses the default time zone at call time, so near midnight the result can
        // differ from the UTC date.
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");//日期的长度为8位
        String s = sd.format(d);//s为8位数字，例如20110630
        if (TextUtils.isEmpty(s)) return "";
        return s;
    }

    public static String getModel() {
        if (sModel == null) {
            sModel = Build.MODEL;
        }
        return sModel;
    }

    public static String getOsVersion() {
        if (sOsVersion == null) {
            // A failed reflective read returns "", which is not null, so the empty value is cached
            // and never re-read.
            sOsVersion = getSystemProperties("ro.build.version.release");
        }
        return sOsVersion;
    }

    /**
     * Caches the subscriber ID. A null result is not cached, so it is queried again next time; a
     * missing TelephonyManager or a refused query (recent platforms, without a privileged
     * permission) returns "" uncached, as getImei does.
     */
    public static String getOperator(Context context) {
        if (sOperator == null) {
            if (sTelephonyManager == null) {
                sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (sTelephonyManager == null) {
                    return "";
                }
            }
            try {
                sOperator = sTelephonyManager.getSubscriberId();
            } catch (Exception e) {
                return "";
            }
        }
        return sOperator;
    }

    public static String get_phone_ua() {
        if (sUserAgent == null) {
            StringBuffer sb = new StringBuffer();
            // Fields appear in the order manufacturer|model|release|display id|sdk|device. If
            // every property read fails, only the model survives; for a model M the result is
            // "|M||||".
            sb.append(getSystemProperties("ro.product.manufacturer")).append("|")
                    .append(getModel()).append("|")
                    .append(getSystemProperties("ro.build.version.release")).append("|")
                    .append(getSystemProperties("ro.build.display.id")).append("|")
                    .append(getSystemProperties("ro.build.version.sdk")).append("|")
                    .append(getSystemProperties("ro.product.device"));
            sUserAgent = sb.toString();
        }
        return sUserAgent;
    }

    private static String getImei(Context context) {
        if (sTelephonyManager == null) {
            sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (sTelephonyManager == null) {
                return "";
            }
        }

        try {
            // getDeviceId may return null, which is passed through unchanged; only an exception
            // becomes "".
            return sTelephonyManager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    private static String getMACAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or null connection info throws NullPointerException, which is
            // caught and becomes "".
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    private static String getSystemProperties(String key) {
        String value = "";
        try {
            // Calls the static hidden method android.os.SystemProperties.get(String) by
            // reflection, so the receiver is null; unset keys come back as "".
            value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", new Class[]{String.class})
                    .invoke(null, new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getChannel(Context context, MiGameChannel miGameChannel) {
        // The context argument is not used.
        return Constants.channelMap.get(miGameChannel);
    }

    public static String getSubChannel(Context context, MiGameChannel miGameChannel) {
        // 获取子渠道
        String subChannel = null;
        // Any other channel skips both reads and returns null.
        if (miGameChannel == MiGameChannel.HuYuGuanWang || miGameChannel == MiGameChannel.XiaoMi) {
            try {
                InputStream is = context.getAssets().open("meng.sdk.dat");
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(is));
                // Only the first line of the asset is parsed, so the JSON must fit on a single
                // line.
                String result = bufferedReader.readLine();
                bufferedReader.close();

                JSONObject jsonObject = new JSONObject(result);
                // A missing cid key also throws JSONException, so it takes the same fallback as a
                // parse failure.
                subChannel = jsonObject.getString("cid");
                Log.i("MiGameStatistics", "HuYuGuanWang or Xiaomi Sub Channel:" + subChannel);
            } catch (IOException e) {
                // 读取失败时回退到渠道文件
            } catch (JSONException e) {
                // 解析失败时回退到渠道文件
            }
            if (subChannel == null) {
                subChannel = ChannelReaderUtil.readChannelId(context);
            }
        }
        return subChannel;
    }

}
