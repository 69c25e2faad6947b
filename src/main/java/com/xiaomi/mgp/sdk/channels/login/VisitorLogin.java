/*
 * Signs a request made of app id, device id, timestamp and nonce, posts it to the visitor login
 * URL, and turns the answer into an MIUserResult for the login presenter. init must run first,
 * since login reads the app id from the params init stores. Each outcome here reports to the
 * presenter: onLoginSuccess when the answer parses, and onLoginFailed when building the request or
 * parsing the answer fails or the request itself fails.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.migamesdk.code.HttpListener;
import com.xiaomi.mgp.sdk.migamesdk.code.HttpSender;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visitor login (channel 0): the server keeps one visitor account per device id and answers its
 * user id and token. A visitor account is what gets bound, never a bind target.
 */
public class VisitorLogin implements MIUser {
    private SDKParams params;

    @Override
    public void init(Activity activity, SDKParams params) {
        this.params = params;
    }

    @Override
    public void login(Activity activity, final MIContact.ILoginPresenter loginPresenter) {
        String url = UrlPath.getInstance().touristLogin();
        long appId = params.getLong("appid");

        JSONObject json = new JSONObject();
        try {
            json.put("appid", appId);
            // MiGameVisitorID.init must have run; with a null id, JSONObject.put removes the key,
            // so the request goes out without uniqueIdentify.
            json.put("uniqueIdentify", MiGameVisitorID.getDeviceId());
            json.put("timestamp", StampUtils.timestamp());
            json.put("nonce", StampUtils.randstamp(url));
            // Signed last, so every field above is part of the signature.
            SignUtils.encStr(json);
        } catch (JSONException e) {
            // The presenter hears the failure and no request is sent.
            loginPresenter.onLoginFailed(Constants.USER_VISITOR, "Exception：" + e.getMessage());
            return;
        }

        HttpSender.sendSynPost(url, json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                try {
                    MIUserResult result = new MIUserResult();
                    // The app id comes from the server's answer, not the one sent; a missing
                    // appid, userId or token key throws and is reported as a failed login instead
                    // of a success.
                    result.forVisitorResult(data.getLong("appid"), data.getLong("userId"), data.getString("token"));
                    loginPresenter.onLoginSuccess(Constants.USER_VISITOR, result);
                } catch (JSONException e) {
                    // The JSON error detail is dropped; only a fixed message reaches the
                    // presenter.
                    loginPresenter.onLoginFailed(Constants.USER_VISITOR, "登录失败");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The HTTP code is only logged; the presenter gets the message alone.
                Log.d("MiGameSDK", "visitor login failed：" + code + " " + msg);
                loginPresenter.onLoginFailed(Constants.USER_VISITOR, msg);
            }
        });
    }

    @Override
    public void bind(Activity activity, MIContact.IBindPresenter bindPresenter) {
        // Fails at once with no request, whatever activity is passed.
        bindPresenter.onBindFailed(Constants.USER_VISITOR, "游客账号不能作为绑定目标");
    }
}
