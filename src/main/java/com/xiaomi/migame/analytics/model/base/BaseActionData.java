package com.xiaomi.migame.analytics.model.base;

import com.xiaomi.migame.analytics.constant.ParamKey;

import java.util.HashMap;

/**
 * 行为数据基类: the action type (a ParamValue code) and the time of the action in seconds, taken
 * when the action is built.
 */
public class BaseActionData {

    private String action; //行为类型
    private long timestamp; //行为时间戳 秒为单位

    public BaseActionData(String action) {
        this.action = action;
        timestamp = System.currentTimeMillis() / 1000;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put(ParamKey.ACTION_BASE_TIMESTAMP, String.valueOf(timestamp));
        params.put(ParamKey.ACTION_BASE_ACTION, action);

        return params;
    }
}
