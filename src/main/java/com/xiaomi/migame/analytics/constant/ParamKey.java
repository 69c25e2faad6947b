/*
 * Defines the short key strings that AppData, DeviceData and SystemData put into their maps,
 * grouped as app, device, system, player and action fields. DeviceData also uses its device keys
 * as entry names in its own SharedPreferences store. The fields are public static but not final,
 * so code anywhere can reassign one at runtime. Any map or preference read made after that uses
 * the new string, and a change here also changes which stored device entries are found on the next
 * launch.
 */
package com.xiaomi.migame.analytics.constant;

/**
 * Several action keys share one string. Time and mission start are both "c", end is "le", and
 * duration and charge amount are "p". Mission and charge status are "s" and reason is "rs". Event,
 * mission, order and once ids are all "at", and event and once extras are both "mp". A HashMap
 * keeps one value per key, so two of these put into the same map overwrite each other; for
 * example, a charge amount and a time duration cannot coexist in one map.
 */
public class ParamKey {
    //------------------------------应用数据------------------------------------
    /**SharedPreferences标识*/
    public static String SHARED_PREFERENCES_LOG="log";

    /**应用id*/
    public static String APP_APP_ID = "g";

    /**渠道*/
    public static String APP_CHANNEL = "ch";

    /**sdk版本*/
    public static String APP_SDK_VERSION = "sv";

    /**包名*/
    public static String APP_PACKAGE_NAME = "pk";

    /**应用版本号*/
    public static String APP_VERSION_NAME = "v";

    //------------------------------设备数据------------------------------------

    /**平台*/
    public static String DEVICE_PLATFORM = "pl";

    /**唯一标识*/
    public static String DEVICE_IDENTIFY = "i";

    /**android id*/
    public static String DEVICE_ANDROID_ID = "an";

    /**imei*/
    public static String DEVICE_IMEI = "im";

    /**mac地址*/
    public static String DEVICE_MAC = "mc";

    /**型号*/
    public static String DEVICE_MODEL = "m";

    /**序列号*/
    public static String DEVICE_SERIAL_NO = "sn";

    /**由基础字段拼接*/
    public static String DEVICE_UUID = "uu";

    //------------------------------系统数据------------------------------------

    /**安卓版本号*/
    public static String SYSTEM_OS_VERSION = "os";

    /**指纹*/
    public static String SYSTEM_FINGER_PIRINT = "ua";

    /**语言*/
    public static String SYSTEM_LANGUAGE = "lg";

    /**分辨率*/
    public static String SYSTEM_RESOLUTION = "rl";

    /**网络*/
    public static String SYSTEM_NETWORK = "n";

    /**运营商*/
    public static String SYSTEM_CARRIER = "cr";

    /**地理位置*/
    public static String SYSTEM_LOCATION = "lc";

    //------------------------------玩家数据------------------------------------

    /**玩家角色id*/
    public static String PLAYER_ROLE_ID = "u";

    /**角色级别*/
    public static String PLAYER_ROLE_LEVEL = "l";

    /**账号id*/
    public static String PLAYER_ACCOUNT_ID = "a";

    /**服务器id*/
    public static String PLAYER_SERVER_ID = "sr";

    //------------------------------行为数据------------------------------------

    /**行为时间戳*/
    public static String ACTION_BASE_TIMESTAMP = "ts";

    /**行为类型*/
    public static String ACTION_BASE_ACTION = "t";

    /**开始*/
    public static String ACTION_TIME_START = "c";

    /**结束*/
    public static String ACTION_TIME_END = "le";

    /**时长*/
    public static String ACTION_TIME_DURATION = "p";

    /** 任务开始*/
    public static String ACTION_MISSION_START = "c";

    /** 任务结束*/
    public static String ACTION_MISSION_END = "le";

    /** 任务时长*/
    public static String ACTION_MISSION_DURATION = "p";

    /** 任务状态*/
    public static String ACTION_MISSION_STATUS = "s";

    /** 原因*/
    public static String ACTION_MISSION_REASON = "rs";

    /**充值金额*/
    public static String ACTION_CHARGE_AMOUNT = "p";

    /**次数*/
    public static String ACTION_CHARGE_COUNT = "co";

    /**充值状态*/
    public static String ACTION_CHARGE_STATUS = "s";

    /**原因*/
    public static String ACTION_CHARGE_REASON = "rs";

    /**事件id*/
    public static String ACTION_EVENT_ID = "at";

    /**事件附加属性*/
    public static String ACTION_EVENT_MAP = "mp";

    /**任务id*/
    public static String ACTION_MISSION_ID = "at";

    /**充值产品id*/
    public static String ACTION_CHARGE_PRODUCT_ID = "pr";

    /**订单号*/
    public static String ACTION_CHARGE_ORDER_ID = "at";

    /**流水id*/
    public static String ACTION_ONCE_ID = "at";

    /**流水附加属性*/
    public static String ACTION_ONCE_MAP = "mp";

}
