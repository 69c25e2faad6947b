/*
 * Measures one online session in whole seconds. Construction stamps the start, setEnd stamps the
 * end and derives the duration, and toMap adds all three as strings.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class TimeData extends BaseActionData {
    private long start; //在线开始的时间戳
    private long end; //在线结束的时间戳
    private long duration; //在线持续的时间 秒为单位

    public TimeData() {
        super(ParamValue.ACTION_TIME);
        start = System.currentTimeMillis() / 1000;
        end = 0;
        duration = 0;
    }

    public void setEnd() {
        end = System.currentTimeMillis() / 1000;
        // Clamped so the duration is never negative; until setEnd runs, end and duration are
        // reported as "0".
        duration = end > start ? end - start : 0;
    }

    public HashMap toMap() {
        HashMap params = super.toMap();

        params.put(ParamKey.ACTION_TIME_START, String.valueOf(start));
        params.put(ParamKey.ACTION_TIME_END, String.valueOf(end));
        params.put(ParamKey.ACTION_TIME_DURATION, String.valueOf(duration));

        return params;
    }
}
