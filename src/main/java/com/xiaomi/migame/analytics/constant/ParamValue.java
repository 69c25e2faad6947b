/*
 * Holds values, not keys: short codes for the device platform and for action kinds and statuses.
 * DeviceData copies DEVICE_PLATFORM into its platform field, so every device map it builds carries
 * "a" under the platform key.
 */
package com.xiaomi.migame.analytics.constant;

/**
 * The fields are public static and not final. Reassigning DEVICE_PLATFORM affects only DeviceData
 * objects created afterward, because the constructor copies it once.
 */
public class ParamValue {
    //------------------------------设备数据------------------------------------

    /**平台标识*/
    public static String DEVICE_PLATFORM = "a";

    //------------------------------行为数据------------------------------------

    /**计时*/
    public static String ACTION_TIME = "ti";

    /**游戏开始*/
    public static String ACTION_ACTIVE = "ini";

    /**登录*/
    public static String ACTION_LOGIN = "hd";

    /**注册*/
    public static String ACTION_REGISTER = "reg";

    /**任务*/
    public static String ACTION_MISSION = "mis";

    /**充值*/
    public static String ACTION_CHARGE = "pay";

    /**事件*/
    public static String ACTION_EVENT = "evt";

    /**等级提升*/
    public static String ACTION_LEVEL_UPGRADE = "up";

    /**只进行一次*/
    public static String ACTION_ONCE = "onc";

    /**开始*/
    public static String ACTION_STATUS_BEGIN = "before";

    /**失败*/
    public static String ACTION_STATUS_FAILED = "fai";

    /**成功*/
    public static String ACTION_STATUS_SUCCESS = "suc";
}
