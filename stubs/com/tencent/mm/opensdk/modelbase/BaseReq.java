package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat open SDK's request (the real SDK is served only as an AAR, which Maven
 * puts on no class path). toBundle / fromBundle carry it in the Intent handed to WeChat.
 */
public abstract class BaseReq {
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wx_req_type", getType());
    }

    public void fromBundle(Bundle bundle) {
    }
}
