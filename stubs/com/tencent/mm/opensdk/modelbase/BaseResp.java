package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's response (the real SDK is served only as an AAR, which Maven
 * puts on no class path). toBundle / fromBundle carry it in the Intent that WeChat starts the
 * app's entry activity with.
 */
public abstract class BaseResp {
    public static final String KEY_TYPE = "_wx_type";
    private static final String KEY_ERR_CODE = "_wx_errcode";
    private static final String KEY_ERR_STR = "_wx_errstr";

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }
}
