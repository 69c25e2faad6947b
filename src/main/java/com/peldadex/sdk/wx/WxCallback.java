package com.peldadex.sdk.wx;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUserListener;

/**
 * Hands WeChat's authorisation answer, as the WeChat entry activity receives it, to the WeChat
 * login plug-in.
 */
public class WxCallback implements IWXAPIEventHandler {
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		WXHelperUserListener listener = MiGameSdk.getInstance().getWxHelperUserListener();
		if (resp instanceof SendAuth.Resp && listener != null) {
			listener.onWXLoginCompleted((SendAuth.Resp) resp);
		}
	}
}
