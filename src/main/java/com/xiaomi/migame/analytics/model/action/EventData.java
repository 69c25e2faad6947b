package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

/**
 * A custom event: its id and extra fields are sent; the name has no key in ParamKey.
 */
public class EventData extends BaseActionData {

    private String eventId; //事件的Id
    private String eventName; //事件的名字
    private HashMap<String, String> eventMap; //事件的其余键值信息

    public EventData(String eventId, String eventName, HashMap<String, String> eventMap) {
        super(ParamValue.ACTION_EVENT);

        this.eventId = eventId;
        this.eventName = eventName;
        this.eventMap = eventMap;
    }

    public HashMap toMap() {
        HashMap params = super.toMap();

        params.put(ParamKey.ACTION_EVENT_ID, eventId);
        params.put(ParamKey.ACTION_EVENT_MAP, eventMap);

        return params;
    }
}
