package com.xiaomi.mgp.sdk.migamesdk.code;

import org.json.JSONObject;

/**
 * The "params" of osdk_plugins.json: app ids and keys of the SDK and its channels.
 */
public class SDKParams {
    private final JSONObject params;

    public SDKParams(JSONObject params) {
        this.params = params;
    }

    /** A missing or non-numeric key reads 0. */
    public Long getLong(String key) {
        return params.optLong(key);
    }

    /** A missing key reads null. */
    public String getString(String key) {
        return params.has(key) ? params.optString(key) : null;
    }
}
