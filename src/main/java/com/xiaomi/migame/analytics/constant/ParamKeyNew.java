/*
 * Holds a second set of keys with spelled-out lowercase names for the same app, device, system,
 * player and action groups. It adds entries the short set lacks, such as version code, role and
 * server names, mission, product and event names, an ip key and a cache flag. AppData, DeviceData
 * and SystemData read ParamKey, not this class, so changing a string here does not alter the maps
 * they build. Some names differ from ParamKey's, for instance DEVICE_SERIALNO and SYSTEM_VERSION,
 * so moving a class over means renaming its references, not only its import.
 */
package com.xiaomi.migame.analytics.constant;

/**
 * Keys are shared across action groups here too. Time and mission both use "start", "end" and
 * "duration", and mission and charge both use "status" and "reason", so one map can carry only one
 * value under each. Unlike ParamKey, there is no identify key, no once keys, and no separate
 * fingerprint or language keys, so data keyed by those fields in ParamKey has no counterpart here.
 * The fields are public static and not final, so they can be reassigned at runtime.
 */
public class ParamKeyNew {
    //------------------------------应用数据------------------------------------
    /**SharedPreferences标识*/
    public static String SHARED_PREFERENCES_LOG="log";

    /**应用id*/
    public static String APP_APP_ID = "appid";

    /**渠道*/
    public static String APP_CHANNEL = "channel";

    /**sdk版本*/
    public static String APP_SDK_VERSION = "sdkversion";

    /**包名*/
    public static String APP_PACKAGE_NAME = "packagename";

    /**应用版本号*/
    public static String APP_VERSION_NAME = "versionname";

    /**应用版本号码*/
    public static String APP_VERSION_CODE = "versioncode";

    //------------------------------设备数据------------------------------------

    /**平台*/
    public static String DEVICE_PLATFORM = "platform";

    /**android id*/
    public static String DEVICE_ANDROID_ID = "androidid";

    /**imei*/
    public static String DEVICE_IMEI = "imei";

    /**mac地址*/
    public static String DEVICE_MAC = "mac";

    /**型号*/
    public static String DEVICE_MODEL = "model";

    /**序列号*/
    public static String DEVICE_SERIALNO = "serialno";

    /**由基础字段拼接*/
    public static String DEVICE_UUID = "uuid";

    //------------------------------系统数据------------------------------------

    /**系统版本*/
    public static String SYSTEM_VERSION = "system";

    /**ip*/
    public static String SYSTEM_IP = "ip";

    /**分辨率*/
    public static String SYSTEM_RESOLUTION = "resolution";

    /**网络*/
    public static String SYSTEM_NETWORK = "network";

    /**运营商*/
    public static String SYSTEM_CARRIER = "carrier";

    /**地理位置*/
    public static String SYSTEM_LOCATION = "location";

    //------------------------------玩家数据------------------------------------

    /**角色id*/
    public static String PLAYER_ROLE_ID = "roleid";

    /**角色名*/
    public static String PLAYER_ROLE_NAME = "rolename";

    /**角色级别*/
    public static String PLAYER_ROLE_LEVEL = "rolelevel";

    /**账号id*/
    public static String PLAYER_ACCOUNT_ID = "accountid";

    /**服务器id*/
    public static String PLAYER_SERVER_ID = "serverid";

    /**服务器名字*/
    public static String PLAYER_SERVER_NAME = "servername";

    //------------------------------行为数据------------------------------------

    /**行为时间戳*/
    public static String ACTION_BASE_TIMESTAMP = "timestamp";

    /**行为类型*/
    public static String ACTION_BASE_ACTION = "action";

    /**缓存判定*/
    public static String ACTION_BASE_CACHE = "cache";

    /**开始*/
    public static String ACTION_TIME_START = "start";

    /**结束*/
    public static String ACTION_TIME_END = "end";

    /**时长*/
    public static String ACTION_TIME_DURATION = "duration";

    /** 任务id*/
    public static String ACTION_MISSION_ID = "missionid";

    /** 任务名字*/
    public static String ACTION_MISSION_NAME = "missionname";

    /** 任务开始*/
    public static String ACTION_MISSION_START = "start";

    /** 任务结束*/
    public static String ACTION_MISSION_END = "end";

    /** 任务时长*/
    public static String ACTION_MISSION_DURATION = "duration";

    /** 任务状态*/
    public static String ACTION_MISSION_STATUS = "status";

    /** 原因*/
    public static String ACTION_MISSION_REASON = "reason";

    /**充值金额*/
    public static String ACTION_CHARGE_AMOUNT = "amount";

    /**次数*/
    public static String ACTION_CHARGE_COUNT = "count";

    /**充值状态*/
    public static String ACTION_CHARGE_STATUS = "status";

    /**(失败)原因*/
    public static String ACTION_CHARGE_REASON = "reason";

    /**订单号*/
    public static String ACTION_CHARGE_ORDER_ID = "orderid";

    /**充值产品id*/
    public static String ACTION_CHARGE_PRODUCT_ID = "productid";

    /**充值产品名字*/
    public static String ACTION_CHARGE_PRODUCT_NAME = "productname";

    /**事件id*/
    public static String ACTION_EVENT_ID = "eventid";

    /**事件名字*/
    public static String ACTION_EVENT_NAME = "eventname";

    /**事件附加属性*/
    public static String ACTION_EVENT_DATA = "eventdata";

}
