/*
 * Queues analytics records and uploads them from one background thread. Each call merges the
 * device, system, app, optional player and action maps into one JSON object, encodes it as
 * URL-safe Base64, and hands it to a single-thread executor. There the record joins an in-memory
 * set loaded from preferences. sendData then tries every pending record and keeps only the
 * failures, while saveData only stores the record. Each task writes the set back to preferences,
 * so unsent records survive a restart.
 */
package com.xiaomi.migame.analytics.util;

import android.content.Context;
import android.util.Base64;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.AppData;
import com.xiaomi.migame.analytics.model.DeviceData;
import com.xiaomi.migame.analytics.model.PlayerData;
import com.xiaomi.migame.analytics.model.SystemData;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class DataUtil {

    /**
     * Holding the lock while a record is built and queued keeps tasks on the executor in the same
     * order as their records.
     */
    private final Object lock = new Object();

    private Executor mExecutor;
    /**
     * After construction only executor tasks read or change the set, so the plain HashSet is used
     * from one thread; the reference itself is never replaced.
     */
    private AtomicReference<HashSet<String>> logSet;
    private SharedPreferencesUtil sharedPreferencesUtil;

    public DataUtil(Context context) {
        sharedPreferencesUtil = new SharedPreferencesUtil(context, "com.xiaomi.migame.analytics.log");

        //  内存缓存logSet
        logSet = new AtomicReference<>((HashSet<String>) sharedPreferencesUtil.getSet(ParamKey.SHARED_PREFERENCES_LOG));

        //  单线程发送和记录日志
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public void sendData(final DeviceData deviceData, final SystemData systemData, final AppData appData, final PlayerData playerData, final BaseActionData action) {
        synchronized (lock) {
            // Built now: the charge, mission and player objects change after this call returns.
            final String params = convertToParams(deviceData, systemData, appData, playerData, action);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Because the store is a set, identical records collapse into one entry.
                    logSet.get().add(params);

                    //  发送logSet中所有日志，记录发送成功的元素
                    HashSet<String> sentLogs = new HashSet<>();
                    for (String s : logSet.get()) {
                        // Every pending record, older failures included, is retried on each send,
                        // and any record that fails stays for the next call. The record travels as
                        // a query parameter, which is why it is URL-safe encoded.
                        if (HttpUtil.sendData(String.format("https://stats.example/1px.gif?ac=gm_channel&g=%s&j=%s", appData.getAppId(), s))) {
                            sentLogs.add(s);
                        }
                    }

                    //  logSet删除sentLogs中已经发送过的元素，从而防止logSet元素持续增加
                    logSet.get().removeAll(sentLogs);
                    //  更新sharedpreferences以反映logSet的变化
                    sharedPreferencesUtil.putSet(ParamKey.SHARED_PREFERENCES_LOG, logSet.get());
                }
            });
        }
    }

    public void saveData(final DeviceData deviceData, final SystemData systemData, final AppData appData, final PlayerData playerData, final BaseActionData action) {
        synchronized (lock) {
            final String params = convertToParams(deviceData, systemData, appData, playerData, action);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Records stored here go out with the next sendData call.
                    logSet.get().add(params);

                    //  更新sharedpreferences以反映logSet的变化
                    sharedPreferencesUtil.putSet(ParamKey.SHARED_PREFERENCES_LOG, logSet.get());
                }
            });
        }
    }

    /**
     * Later maps overwrite earlier ones on shared keys, so action fields win over player, app,
     * system and device fields; a null playerData is skipped.
     */
    private String convertToParams(DeviceData deviceData, SystemData systemData, AppData appData, PlayerData playerData, BaseActionData actionData) {
        HashMap map = new HashMap();
        map.putAll(deviceData.toMap());
        map.putAll(systemData.toMap());
        map.putAll(appData.toMap());
        if (playerData != null) {
            map.putAll(playerData.toMap());
        }
        map.putAll(actionData.toMap());

        byte[] bytes = null;
        try {
            bytes = new JSONObject(map).toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // NO_WRAP keeps the text on one line, and URL_SAFE uses - and _ in place of + and /. The =
        // padding becomes ".", so a 4-byte payload encodes to 8 characters ending "==" and is sent
        // ending "..".
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE).replace("=", ".");
    }

}
