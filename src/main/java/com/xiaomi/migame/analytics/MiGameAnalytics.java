/*
 * Collects game analytics events behind a static facade, and guards all shared state with one lock
 * that the game's calls and the activity lifecycle callbacks both take. init must succeed once
 * before anything else; it builds the device, system and app descriptors, registers the lifecycle
 * callbacks and sends an activation record. onRegister or onLogin then sets the player, which
 * level-up, exit and resume/pause play-time tracking require. Charges and missions take two steps:
 * a begin call parks the action in a pending list, and a success or failure call with the same id
 * takes it out, updates it and sends it. Every report goes through DataUtil.sendData with the
 * current descriptors, except delayed events, which go to saveData.
 */
package com.xiaomi.migame.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.migame.analytics.constant.ResultDescription;
import com.xiaomi.migame.analytics.model.AppData;
import com.xiaomi.migame.analytics.model.DeviceData;
import com.xiaomi.migame.analytics.model.PlayerData;
import com.xiaomi.migame.analytics.model.SystemData;
import com.xiaomi.migame.analytics.model.action.ActiveData;
import com.xiaomi.migame.analytics.model.action.ChargeData;
import com.xiaomi.migame.analytics.model.action.EventData;
import com.xiaomi.migame.analytics.model.action.LevelUpgradeData;
import com.xiaomi.migame.analytics.model.action.LoginData;
import com.xiaomi.migame.analytics.model.action.MissionData;
import com.xiaomi.migame.analytics.model.action.OnceData;
import com.xiaomi.migame.analytics.model.action.RegisterData;
import com.xiaomi.migame.analytics.model.action.TimeData;
import com.xiaomi.migame.analytics.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MiGameAnalytics {

    // 同步锁
    private static final Object lock = new Object();

    // 初始化标志位
    private static boolean isInit;

    // Application上下文
    private static Application mApplicationContext;

    // 工具类
    private static DataUtil dataUtil;

    // 设备信息
    private static DeviceData deviceData = null;

    // 系统信息
    private static SystemData systemData = null;

    // 应用信息
    private static AppData appData = null;

    // 玩家信息
    private static PlayerData playerData = null;

    // 充值行为与关卡行为
    private static ArrayList<ChargeData> chargeActionList = new ArrayList<ChargeData>();
    /**
     * Pending two-step actions: a charge stays in the first list from onChargeBegin until
     * onChargeSuccess or onChargeFailed removes it, and a mission stays in this one from
     * onMissionBegin until onMissionSuccess or onMissionFailed. Neither list is cleared anywhere
     * else, so an action that is never finished stays for the life of the process.
     */
    private static ArrayList<MissionData> missionActionList = new ArrayList<MissionData>();

    // 时长行为
    private static TimeData timeAction = new TimeData();

    /**
     * Setup runs only once per process: a second call returns at once. A call with missing
     * arguments logs and returns without setting isInit, so it can be retried. playerData is still
     * null at the activation send, because register and login are refused until init has
     * succeeded.
     */
    public static void init(Context context, String appId, String appKey, boolean isDebug) {
        synchronized (lock) {
            // 是否已经初始化
            if (isInit) return;

            // 参数检查
            if (context == null ||
                    TextUtils.isEmpty(appId) ||
                    TextUtils.isEmpty(appKey)) {
                // Nothing is kept from a failed attempt, since no field is assigned before this
                // check.
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 创建应用上下文
            mApplicationContext = (Application) context.getApplicationContext();

            // 注册生命周期回调
            mApplicationContext.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());

            //生成各项基础信息
            deviceData = new DeviceData(mApplicationContext);
            systemData = new SystemData(mApplicationContext);
            appData = new AppData(mApplicationContext, appId, appKey);

            // 创建工具类
            dataUtil = new DataUtil(mApplicationContext);

            // 初始化标志位设置为 true
            isInit = true;

            // 发送激活行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, new ActiveData());

            // 输出初始化日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_INTI);
        }
    }

    /**
     * Register and login do the same work apart from the action sent. All six arguments must be
     * non-empty, and the player is replaced outright, so later level-up and time records belong to
     * the most recent registered or logged-in role.
     */
    public static void onRegister(String playerId, String playerName, String serverId, String serverName, String roleId, String roleName) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                // Every public entry point starts with this guard, so calls made before a
                // successful init are dropped, not queued.
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(playerId) ||
                    TextUtils.isEmpty(playerName) ||
                    TextUtils.isEmpty(serverId) ||
                    TextUtils.isEmpty(serverName) ||
                    TextUtils.isEmpty(roleId) ||
                    TextUtils.isEmpty(roleName)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 初始化玩家信息
            playerData = new PlayerData(playerId, playerName, serverId, serverName, roleId, roleName);

            // 发送注册行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, new RegisterData());

            // 输出注册日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_REGISTER);
        }
    }

    public static void onLogin(String playerId, String playerName, String serverId, String serverName, String roleId, String roleName) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(playerId) ||
                    TextUtils.isEmpty(playerName) ||
                    TextUtils.isEmpty(serverId) ||
                    TextUtils.isEmpty(serverName) ||
                    TextUtils.isEmpty(roleId) ||
                    TextUtils.isEmpty(roleName)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 初始化玩家信息
            playerData = new PlayerData(playerId, playerName, serverId, serverName, roleId, roleName);

            // 发送登陆行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, new LoginData());

            // 输出登陆日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_LOGIN);
        }
    }

    /**
     * The level is stored on the current PlayerData object, so every later report that passes this
     * player carries it until the next register or login replaces the object.
     */
    public static void onLevelUpgrade(String roleLevel) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 是否已经登录
            if (playerData == null) {
                // playerData is only ever assigned new objects and never set back to null, so once
                // any player has logged in this check always passes.
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(roleLevel)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 设置角色等级
            playerData.setRoleLevel(roleLevel);

            // 发送角色升级行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, new LevelUpgradeData());

            // 输出角色升级日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_LEVEL_UPGRADE);
        }
    }

    /**
     * Charges do not require a logged-in player, so playerData may still be null here. Begin calls
     * are not checked for a repeated orderId, so two begins with the same id both enter the
     * pending list.
     */
    public static void onChargeBegin(String orderId, String productId, String productName, String chargeAmount, String currencyType) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(orderId) ||
                    TextUtils.isEmpty(productId) ||
                    TextUtils.isEmpty(productName) ||
                    TextUtils.isEmpty(chargeAmount) ||
                    TextUtils.isEmpty(currencyType)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 构建充值行为
            ChargeData chargeAction = new ChargeData(orderId, productId, productName, chargeAmount, currencyType);

            // 添加到充值行为列表中
            chargeActionList.add(chargeAction);

            // 发送充值开始行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, chargeAction);

            // 输出充值开始日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_CHARGE_BEGIN);
        }
    }

    public static void onChargeSuccess(String orderId) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(orderId)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 找到对应充值行为，并从列表中删除
            ChargeData chargeAction = null;
            Iterator<ChargeData> iterator = chargeActionList.iterator();
            // The loop runs to the end instead of stopping at the first match, so every pending
            // entry with this orderId is removed and the last one found is reported; after two
            // begins for order A, one success removes both and sends the second.
            while (iterator.hasNext()) {
                ChargeData data = iterator.next();
                if (data.getOrderId().equals(orderId)) {
                    chargeAction = data;
                    iterator.remove();
                }
            }

            // 是否找到对应充值行为
            if (chargeAction == null) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_CHARGE_BEGIN);
                return;
            }

            // 设置充值成功
            chargeAction.setChargeSuccess();

            // 发送充值成功行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, chargeAction);

            // 输出充值成功日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_CHARGE_SUCCESS);
        }
    }

    public static void onChargeFailed(String orderId, String errorReason) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(orderId) ||
                    TextUtils.isEmpty(errorReason)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 找到对应充值行为，并从列表中删除
            ChargeData chargeAction = null;
            // Matching works as in onChargeSuccess: all entries with this orderId leave the list,
            // and the last match carries the failure reason.
            Iterator<ChargeData> iterator = chargeActionList.iterator();
            while (iterator.hasNext()) {
                ChargeData data = iterator.next();
                if (data.getOrderId().equals(orderId)) {
                    chargeAction = data;
                    iterator.remove();
                }
            }

            // 是否找到对应充值行为
            if (chargeAction == null) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_CHARGE_BEGIN);
                return;
            }

            // 设置充值失败
            chargeAction.setChargeFailed(errorReason);

            // 发送充值失败行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, chargeAction);

            // 输出充值失败日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_CHARGE_FAILED);
        }
    }

    public static void onMissionBegin(String missionId, String missionName) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(missionId) ||
                    TextUtils.isEmpty(missionName)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 检查该关卡是否未完成时又开始
            MissionData conflict = null;
            // Unlike charges, a mission id that is already pending is rejected, so the list holds
            // at most one entry per mission id and the later scans find at most one.
            for (MissionData data : missionActionList) {
                if (data.getMissionId().equals(missionId)) {
                    conflict = data;
                }
            }

            if (conflict != null) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_MISSION_HAS_BEGUN);
                return;
            }

            // 构建关卡行为
            MissionData missionAction = new MissionData(missionId, missionName);

            // 添加到关卡行为列表中
            missionActionList.add(missionAction);

            // 发送关卡开始行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, missionAction);

            // 输出关卡开始日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_MISSION_BEGIN);
        }
    }

    public static void onMissionSuccess(String missionId) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(missionId)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 找到对应关卡行为，并从列表中删除
            MissionData missionAction = null;
            // Removing the entry frees the mission id, so the same mission can be begun again
            // afterwards.
            Iterator<MissionData> iterator = missionActionList.iterator();
            while (iterator.hasNext()) {
                MissionData data = iterator.next();
                if (data.getMissionId().equals(missionId)) {
                    missionAction = data;
                    iterator.remove();
                }
            }

            // 是否找到对应关卡行为
            if (missionAction == null) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_MISSION_BEGIN);
                return;
            }

            // 设置关卡成功
            missionAction.setMissionSuccess();

            // 发送关卡成功行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, missionAction);

            // 输出关卡成功日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_MISSION_SUCCESS);
        }
    }

    public static void onMissionFailed(String missionId, String errorReason) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(missionId) ||
                    TextUtils.isEmpty(errorReason)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 找到对应关卡行为，并从列表中删除
            MissionData missionAction = null;
            Iterator<MissionData> iterator = missionActionList.iterator();
            while (iterator.hasNext()) {
                MissionData data = iterator.next();
                if (data.getMissionId().equals(missionId)) {
                    missionAction = data;
                    iterator.remove();
                }
            }

            // 是否找到对应关卡行为
            if (missionAction == null) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_MISSION_BEGIN);
                return;
            }

            // 设置关卡失败
            missionAction.setMissionFailed(errorReason);

            // 发送关卡失败行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, missionAction);

            // 输出关卡失败日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_MISSION_FAILED);
        }
    }

    /**
     * Sends a free-form event at once; fields is passed to EventData as given and is not checked
     * here.
     */
    public static void onEvent(String eventId, String eventName, HashMap<String, String> fields) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(eventId) ||
                    TextUtils.isEmpty(eventName)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 立即发送事件行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, new EventData(eventId, eventName, fields));

            // 输出事件日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_EVENT);
        }
    }

    public static void onEventDelay(String eventId, String eventName, HashMap<String, String> fields) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(eventId) ||
                    TextUtils.isEmpty(eventName)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // 延迟发送事件行为
            dataUtil.saveData(deviceData, systemData,appData, playerData, new EventData(eventId, eventName, fields));

            // 输出延迟事件日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_EVENT_DELAY);
        }
    }

    public static void onOnce(String eventId, String eventName, HashMap<String, String> fields) {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 参数检查
            if (TextUtils.isEmpty(eventId) ||
                    TextUtils.isEmpty(eventName)) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_PARAMS_IS_EMPTY);
                return;
            }

            // Whether this event was already reported is decided by OnceData itself, which
            // receives the application context; this method only branches on hasUploaded and
            // records nothing about the upload.
            OnceData onceAction = new OnceData(mApplicationContext, eventId, eventName, fields);

            // 是否已经上传
            if (onceAction.hasUploaded()) {
                // A repeat sends nothing.
                Log.d("MiGameAnalytics", ResultDescription.ERROR_ONCE_HAS_UPLOADED);
            } else {
                // 发送一次事件行为
                dataUtil.sendData(deviceData, systemData, appData, playerData, onceAction);

                // 输出一次事件日志
                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_ONCE);
            }
        }
    }

    /**
     * Closes the current play-time interval: the end is set on the TimeData in use, the record is
     * sent, and a fresh TimeData replaces it so that a later pause or exit does not resend the
     * same object.
     */
    public static void onExit() {
        synchronized (lock) {
            // 是否已经初始化
            if (!isInit) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                return;
            }

            // 是否已经登录
            if (playerData == null) {
                Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                return;
            }

            // 设置游戏时间
            timeAction.setEnd();

            // 发送时间行为
            dataUtil.sendData(deviceData, systemData, appData, playerData, timeAction);

            // 重置时间行为
            timeAction = new TimeData();

            // 输出退出游戏日志
            Log.d("MiGameAnalytics", ResultDescription.SUCCESS_TIME_END);
        }
    }

    /**
     * Play time is tracked per foreground stretch: each resume starts a new TimeData and each
     * pause ends and sends it, both only once a player has logged in; the other callbacks do
     * nothing.
     */
    private static class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (lock) {
                // 是否已经初始化
                if (!isInit) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                    return;
                }

                // 是否已经登录
                if (playerData == null) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                    return;
                }

                // 初始化游戏时间
                timeAction = new TimeData();

                // 输出时长开始日志
                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_TIME_BEGIN);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            synchronized (lock) {
                // 是否已经初始化
                if (!isInit) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_INIT);
                    return;
                }

                // 是否已经登录
                if (playerData == null) {
                    Log.e("MiGameAnalytics", ResultDescription.ERROR_NOT_LOGIN);
                    return;
                }

                // 设置游戏时间
                timeAction.setEnd();

                // 发送时间行为
                dataUtil.sendData(deviceData, systemData, appData, playerData, timeAction);

                // 重置时间行为
                timeAction = new TimeData();

                // 输出时长结束日志
                Log.d("MiGameAnalytics", ResultDescription.SUCCESS_TIME_END);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // empty
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // empty
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // empty
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // empty
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // empty
        }
    }
}
