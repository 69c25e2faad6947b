/*
 * Payment plugin that passes payments and subscribe or unsubscribe requests straight to the OSDK
 * singleton, which builds the platform request and reports results through PeldaDexSDK.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.utils.Arrays;

import java.util.Map;

public class OSDKPay implements IPay {

    /**
     * Only "pay" is reported as supported by isSupportMethod.
     */
    private String[] supportedMethods = {"pay"};

    @Override
    public void pay(PayParams payInfo) {
        OSDK.getInstance().pay(payInfo);
    }

    @Override
    public void payCustom(PayParams payInfo,String method) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void subscribeGoods(Map<String, String> extraParams){
        OSDK.getInstance().subscribeGoods(extraParams);
    }

    @Override
    public void unsubscribeGoods(Map<String, String> extraParams) {
        OSDK.getInstance().unsubscribeGoods(extraParams);
    }
}
