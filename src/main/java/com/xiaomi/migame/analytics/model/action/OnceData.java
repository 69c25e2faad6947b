/*
 * Builds an event that is reported at most once per id on this install. A shared preferences store
 * remembers each id, and the constructor both checks the id and marks it, so callers must check
 * hasUploaded before sending.
 */
package com.xiaomi.migame.analytics.model.action;

import android.content.Context;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;
import com.xiaomi.migame.analytics.util.SharedPreferencesUtil;

import java.util.HashMap;

public class OnceData extends BaseActionData {

    private String onceId; //一次性事件的Id
    private String onceName; //一次性事件的名字
    private HashMap<String, String> onceMap; //一次性事件的其余键值信息
    private boolean uploadStatus;
    /**
     * Static, so every instance shares the store created with the first caller's context.
     */
    private static SharedPreferencesUtil sharedPreferencesUtil = null;

    public OnceData(Context context, String onceId, String onceName, HashMap<String, String> onceMap) {
        super(ParamValue.ACTION_ONCE);

        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil(context, "com.xiaomi.migame.analytics.once");
        }

        // 如果该一次性事件上传过，则不再记录日志和发送；反之则写入sharedpreferences
        if (sharedPreferencesUtil.getBoolean(onceId)) {
            // For an id seen before, onceId and onceMap stay null, so toMap would put null values.
            uploadStatus = true;
        } else {
            this.onceId = onceId;
            this.onceName = onceName;
            this.onceMap = onceMap;
            uploadStatus = false;
            // The id is marked when the object is built, before any send happens, not after a send
            // succeeds.
            sharedPreferencesUtil.putBoolean(onceId, true);
        }
    }

    public boolean hasUploaded() {
        return uploadStatus;
    }

    public HashMap toMap() {
        HashMap params = super.toMap();

        params.put(ParamKey.ACTION_ONCE_ID, onceId);
        // onceMap is stored as one nested map value rather than merged key by key.
        params.put(ParamKey.ACTION_ONCE_MAP, onceMap);

        return params;
    }
}
