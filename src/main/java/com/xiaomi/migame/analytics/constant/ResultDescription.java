/*
 * Collects fixed message texts. Each SUCCESS_ string names an entry-point call in the form
 * "MiGameAnalytics onX()". Each ERROR_ string states a condition that blocked a call, such as a
 * missing init, a missing login or an empty parameter.
 */
package com.xiaomi.migame.analytics.constant;

/**
 * The error texts state call-order rules: init comes first, player data needs a login, a mission
 * or charge must begin before it ends, a mission cannot begin twice, and a once record is sent
 * only one time.
 */
public class ResultDescription {
    /**初始化成功*/
    public static String SUCCESS_INTI ="MiGameAnalytics init()";

    /**登录*/
    public static String SUCCESS_LOGIN="MiGameAnalytics onLogin()";

    /**注册*/
    public static String SUCCESS_REGISTER="MiGameAnalytics onRegister()";

    /**计时开始*/
    public static String SUCCESS_TIME_BEGIN="MiGameAnalytics onTimeBegin()";

    /**计时结束*/
    public static String SUCCESS_TIME_END="MiGameAnalytics onTimeEnd()";

    /**任务开始*/
    public static String SUCCESS_MISSION_BEGIN="MiGameAnalytics onMissionBegin()";

    /**任务结束（成功)*/
    public static String SUCCESS_MISSION_SUCCESS="MiGameAnalytics onMissionSuccess()";

    /**任务(失败)结束*/
    public static String SUCCESS_MISSION_FAILED="MiGameAnalytics onMissionFailed()";

    /**充值开始*/
    public static String SUCCESS_CHARGE_BEGIN="MiGameAnalytics onChargeBegin()";

    /**充值(成功)结束*/
    public static String SUCCESS_CHARGE_SUCCESS="MiGameAnalytics onChargeSuccess()";

    /**充值(失败)结束*/
    public static String SUCCESS_CHARGE_FAILED="MiGameAnalytics onChargeFailed()";

    /**上报事件*/
    public static String SUCCESS_EVENT="MiGameAnalytics onEvent()";

    /**延迟上报事件*/
    public static String SUCCESS_EVENT_DELAY="MiGameAnalytics onEventDelay()";

    /**等级升级*/
    public static String SUCCESS_LEVEL_UPGRADE="MiGameAnalytics onLevelUpgrade()";

    /**一次性*/
    public static String SUCCESS_ONCE="MiGameAnalytics onOnce()";

    /**任务未开始*/
    public static String ERROR_NOT_MISSION_BEGIN="Mission need to begin first !";

    /**充值未开始*/
    public static String ERROR_NOT_CHARGE_BEGIN="Charge need to begin first !";

    /**未登录*/
    public static String ERROR_NOT_LOGIN="PlayerData need to login first !";

    /**重复的任务*/
    public static String ERROR_MISSION_HAS_BEGUN="Mission has begun !";

    /**没有初始化*/
    public static String ERROR_NOT_INIT="MiGameAnalytics has not been initialized !";

    /**字段不能为空*/
    public static String ERROR_PARAMS_IS_EMPTY="Parameter is null !";

    /**只上报一次*/
    public static String ERROR_ONCE_HAS_UPLOADED="Once has uploaded !";
}
