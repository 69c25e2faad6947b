/*
 * Starts WeChat authorization for a login or bind request and turns WeChat's SendAuth response
 * into a success or failure callback. init registers this object with MiGameSdk as the WeChat user
 * listener, which is how onWXLoginCompleted receives the response. login and bind only send the
 * request and record which presenter is waiting. Both use the IWXAPI held by MiGameSdk, and both
 * fail at once, with a toast and a failure callback, when WeChat is not installed. A successful
 * result carries the code, state and url from the response.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUserListener;

@SuppressWarnings("FieldCanBeLocal")
public class WechatLogin implements MIUser, WXHelperUserListener {

    private Activity context;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;
    /**
     * login sets loginFlag and bind sets bindFlag, each clearing the other, so onWXLoginCompleted
     * reports only to the presenter of the most recent request.
     */
    private boolean loginFlag = false;
    private boolean bindFlag = false;
    private boolean switchFlag = false;

    @Override
    public void init(Activity activity,SDKParams params) {
        Log.d("MiGameSDK", "WechatLogin init");
        loginFlag = false;
        bindFlag = false;
        switchFlag = false;

        MiGameSdk.getInstance().setWxHelperUserListener(this);
    }

    @Override
    public void login(Activity activity, MIContact.ILoginPresenter loginPresenter) {
        this.context = activity;
        this.loginPresenter = loginPresenter;
        loginFlag = true;
        bindFlag = false;
        switchFlag = false;

        IWXAPI iwxapi = MiGameSdk.getInstance().getIwxapi();
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            Toast.makeText(activity, "未检测到微信，请安装后再试", Toast.LENGTH_SHORT).show();
            // loginFlag was just set and bindFlag cleared, so on this path only the login
            // presenter is called.
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_WECHAT, "未检测到微信，请安装后再试");
            if (bindPresenter != null && bindFlag)
                bindPresenter.onBindFailed(Constants.USER_WECHAT, "未检测到微信，请安装后再试");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求或原样带回
        req.state = "migame_official_sdk_login";
        // Nothing is reported here; the answer comes back later through onWXLoginCompleted.
        iwxapi.sendReq(req);
    }

    @Override
    public void bind(Activity activity, MIContact.IBindPresenter bindPresenter) {
        this.context = activity;
        this.bindPresenter = bindPresenter;
        bindFlag = true;
        loginFlag = false;
        switchFlag = false;

        IWXAPI iwxapi = MiGameSdk.getInstance().getIwxapi();
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            Toast.makeText(activity, "未检测到微信，请安装后再试", Toast.LENGTH_SHORT).show();
            // loginFlag was cleared above, so on this path only the bind presenter is called.
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_WECHAT, "未检测到微信，请安装后再试");

            if (this.bindPresenter != null && bindFlag)
                this.bindPresenter.onBindFailed(Constants.USER_WECHAT, "未检测到微信，请安装后再试");
            return;
        }
        // The request is the same as in login, state included, so the response cannot tell the two
        // apart; only bindFlag marks it as a bind.
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求或原样带回
        req.state = "migame_official_sdk_login";
        iwxapi.sendReq(req);
    }

    @Override
    public void onWXLoginCompleted(SendAuth.Resp resp) {
        Log.d("MiGameSDK", "onWXLoginCompleted" + resp.toString());
        // Only errCode 0, -2 and -4 are handled. Any other code matches no case, neither presenter
        // is called, and the request goes unanswered.
        switch (resp.errCode) {
            case 0:
                //成功
                MIUserResult result = new MIUserResult();
                result.forWechatResult(resp.code,resp.state,resp.url);
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginSuccess(Constants.USER_WECHAT, result);
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindSuccess(Constants.USER_WECHAT, result);
                break;
            case -2:
                //取消
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginFailed(Constants.USER_WECHAT, "登录取消");
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindFailed(Constants.USER_WECHAT, "登录取消");
                break;
            case -4:
                //失败
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginFailed(Constants.USER_WECHAT, "登录失败");
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindFailed(Constants.USER_WECHAT, "登录失败");
                break;

        }
    }
}
