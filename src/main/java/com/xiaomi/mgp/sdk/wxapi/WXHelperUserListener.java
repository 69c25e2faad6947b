package com.xiaomi.mgp.sdk.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Receives the WeChat authorisation answer that the WeChat entry activity hands on.
 */
public interface WXHelperUserListener {
    void onWXLoginCompleted(SendAuth.Resp resp);
}
