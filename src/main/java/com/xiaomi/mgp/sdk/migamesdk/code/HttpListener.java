package com.xiaomi.mgp.sdk.migamesdk.code;

import org.json.JSONObject;

/**
 * Answer of one HttpSender request, always called on the main thread. onSuccess gets the server's
 * "data" object when its code is 200; onFailed gets any other server code, or -1 when the request
 * or its reply could not be handled.
 */
public interface HttpListener {
    void onSuccess(int code, JSONObject data, String msg);

    void onFailed(int code, String msg);
}
