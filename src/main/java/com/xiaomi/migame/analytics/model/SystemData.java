/*
 * Captures OS version, build fingerprint, locale, screen size, network type, SIM operator and
 * location at construction, then adds them under ParamKey system keys to the base maps. Network
 * type is the exception: both map methods query connectivity afresh. It therefore reflects the
 * connection at the moment a map is built, while the other values stay as they were at
 * construction.
 */
package com.xiaomi.migame.analytics.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.base.BasePublicData;

import java.util.HashMap;
import java.util.Locale;

/**
 * 系统数据
 */
public class SystemData extends BasePublicData {

    private String osVersion;
    private String fingerPrint;
    private String language;
    private String resolution;
    private String network;
    private String carrier;
    private String ip;
    private String location;

    /**
     * Each value is read once here; a later locale, SIM or rotation change is not seen by maps
     * built from this object.
     */
    public SystemData(Context context) {
        super(context);
        this.osVersion = getOsVersion();
        this.fingerPrint = getFingerPrint();
        this.language = getLanguage();
        this.resolution = getResolution();
        this.network = getNetwork();
        this.carrier = getCarrier();
        this.location = getLocation();
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put(ParamKey.SYSTEM_OS_VERSION, osVersion);
        map.put(ParamKey.SYSTEM_FINGER_PIRINT, fingerPrint);
        map.put(ParamKey.SYSTEM_LANGUAGE, language);
        map.put(ParamKey.SYSTEM_RESOLUTION, resolution);
        map.put(ParamKey.SYSTEM_NETWORK, getNetwork());
        map.put(ParamKey.SYSTEM_CARRIER, carrier);
        map.put(ParamKey.SYSTEM_LOCATION, location);
        return map;
    }

    /**
     * Keeps only network and carrier from the system fields.
     */
    @Override
    public HashMap<String, String> toSimpleMap() {
        HashMap<String, String> map = super.toSimpleMap();
        map.put(ParamKey.SYSTEM_NETWORK, getNetwork());
        map.put(ParamKey.SYSTEM_CARRIER, carrier);
        return map;
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    /**
     * Locale.toString joins language and country with an underscore, e.g. "zh_CN", or gives just
     * "en" when no country is set.
     */
    private String getLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * Gives width*height in pixels for the current orientation. For example, "1080*2340" captured
     * in portrait becomes "2340*1080" if captured in landscape.
     */
    private String getResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Starts at "UNKNOWN" and changes only for a connected or connecting network. Wi-Fi gives
     * "WIFI". Mobile is bucketed by subtype: LTE gives "4G", HSPA or UMTS gives "3G", and EDGE or
     * GPRS gives "2G". Any other type, such as Ethernet, and any unlisted mobile subtype, such as
     * NR, leaves "UNKNOWN". So does a missing connectivity service or no active network.
     */
    private String getNetwork() {
        String network = "UNKNOWN";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        network = "WIFI";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (info.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                //4G
                                network = "4G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                //3g
                                network = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                network = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return network;
    }

    /**
     * getSimOperator returns the SIM's MCC and MNC digits, or an empty string when no SIM is
     * ready. A missing telephony service also leaves "".
     */
    private String getCarrier() {
        String carrier = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            carrier = tm.getSimOperator();
        }
        return carrier;
    }

    private String getIp() {
        return "";
    }

    private String getLocation() {
        return "";
    }
}
