package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.Map;

/**
 * The results MIPlatform hands to its caller. Products and the visitor click have empty bodies,
 * since not every caller listens to them.
 */
public abstract class MIListener {
    public abstract void onInitResult(int code, String msg);

    public abstract void onLoginResult(int code, MIUserInfo miUserInfo);

    public abstract void onSwitchResult(int code, MIUserInfo miUserInfo);

    public abstract void onBindResult(int code, MIUserInfo miUserInfo);

    public abstract void onPayResult(int code, MIPayInfo miPayInfo);

    public abstract void onSubscribeResult(int code, String message);

    public abstract void onUnsubscribeResult(int code, String message);

    public void onFetchProductsResult(int code, Map<String, MIProductDetails> products) {
    }

    public void onVisitorClickCallback() {
    }
}
