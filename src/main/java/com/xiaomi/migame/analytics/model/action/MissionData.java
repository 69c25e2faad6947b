/*
 * Tracks one mission attempt with its timing. The constructor stamps the start time in whole
 * seconds and sets status begin. Either finishing call then sets the end time, duration and final
 * status, and toMap adds these onto the base action map.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class MissionData extends BaseActionData {

    private String missionId;
    private String missionName;
    private String status; //是否结束挑战 包括begin、success和failed三个状态
    private String reason; //如果无法完成挑战 其失败原因
    private long start; //挑战开始的时间戳
    private long end; //挑战结束的时间戳
    private long duration; //挑战持续的时间 秒为单位

    public MissionData(String missionId, String missionName) {
        super(ParamValue.ACTION_MISSION );

        this.missionId = missionId;
        this.missionName = missionName;
        status = ParamValue.ACTION_STATUS_BEGIN;

        // Integer division gives epoch seconds, so a mission that starts and finishes within the
        // same second reports a duration of 0.
        start = System.currentTimeMillis() / 1000;
        end = 0;
        duration = 0;
    }

    public HashMap toMap() {
        HashMap params = super.toMap();

        params.put(ParamKey.ACTION_MISSION_ID, missionId);
        params.put(ParamKey.ACTION_MISSION_STATUS, status);
        params.put(ParamKey.ACTION_MISSION_REASON, reason);
        // start, end and duration go in as Long values, not strings; end and duration stay 0 until
        // a finishing call runs.
        params.put(ParamKey.ACTION_MISSION_START, start);
        params.put(ParamKey.ACTION_MISSION_END, end);
        params.put(ParamKey.ACTION_MISSION_DURATION, duration);

        return params;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionSuccess() {
        status = ParamValue.ACTION_STATUS_SUCCESS;

        end = System.currentTimeMillis() / 1000;
        // Clamped at zero so a clock moved backwards never gives a negative duration; for example,
        // start 1000 and end 1065 give 65, while end 990 gives 0.
        duration = end > start ? end - start : 0;
    }

    public void setMissionFailed(String reason) {
        status = ParamValue.ACTION_STATUS_FAILED;
        this.reason = reason;

        end = System.currentTimeMillis() / 1000;
        duration = end > start ? end - start : 0;
    }
}
