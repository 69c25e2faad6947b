package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's authorisation request and response (the real SDK is served
 * only as an AAR, which Maven puts on no class path).
 */
public final class SendAuth {
    public static final int TYPE = 1;

    private SendAuth() {
    }

    /**
     * Unlike the WeChat SDK's SendAuth.Req, this stub has no checkArgs, so nothing rejects a
     * missing or empty scope.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wx_auth_scope", scope);
            bundle.putString("_wx_auth_state", state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            scope = bundle.getString("_wx_auth_scope");
            state = bundle.getString("_wx_auth_state");
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String url;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_wx_auth_code", code);
            bundle.putString("_wx_auth_state", state);
            bundle.putString("_wx_auth_url", url);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("_wx_auth_code");
            state = bundle.getString("_wx_auth_state");
            url = bundle.getString("_wx_auth_url");
        }

        @Override
        public String toString() {
            return "SendAuth.Resp errCode=" + errCode + " state=" + state;
        }
    }
}
