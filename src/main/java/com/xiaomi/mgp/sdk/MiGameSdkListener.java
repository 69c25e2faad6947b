/*
 * Receiver of MiGameSdk results; each method gets a numeric state plus a payload whose type
 * depends on the result.
 */
package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIProductDetails;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;

import java.util.Map;

/**
 * Results of the SDK, as MiGameSdk reports them.
 */
public interface MiGameSdkListener {
    /**
     * init calls it with 1 on success or 2 when the settings can't be read.
     */
    void onInitCompleted(int state, String data);

    void onLoginCompleted(int state, MIUserInfo data);

    void onSwitchCompleted(int state, MIUserInfo data);

    /**
     * Gets states 8 and 9 from onLoginCompletedResult; every other login state goes to
     * onLoginCompleted.
     */
    void onBindCompleted(int state, MIUserInfo obj);

    void onPayCompleted(int state, MIPayInfo data);

    void onSubscribeCompleted(int state, String data);

    void onUnSubscribeCompleted(int state, String data);

    void onFetchProductsCompleted(int state, Map<String, MIProductDetails> msg);

    void onVisitorClickCallback();
}
