/*
 * Signs a user in through QQ, or binds a QQ account, and passes the resulting openid, access token
 * and expiry to the matching presenter. init creates the Tencent instance from the app id in
 * MiGameSdk's global params, not from the params argument, and registers an activity listener.
 * login and bind need init to have run, since mTencent is set only there. Both requests launch the
 * same QQ login with the same listener. Activity results are forwarded to that listener, and the
 * flags decide whether the login or the bind presenter hears the outcome.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQLogin implements MIUser {
    private Activity context;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;
    /**
     * login sets loginFlag and bind sets bindFlag, each clearing the other. uiListener therefore
     * reports only to the presenter of the most recent request.
     */
    private boolean loginFlag = false;
    private boolean bindFlag = false;
    private Tencent mTencent;

    @Override
    public void init(Activity activity, SDKParams params) {
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
        loginFlag = false;
        bindFlag = false;
        mTencent = Tencent.createInstance(MiGameSdk.getInstance().getParams().getString("tencentQQ_appId"), activity);
    }

    @Override
    public void login(Activity activity, MIContact.ILoginPresenter loginPresenter) {
        this.context = activity;
        this.loginPresenter = loginPresenter;
        loginFlag = true;
        bindFlag = false;

        // Scope get_user_info is requested for both login and bind. The outcome arrives in
        // uiListener, either directly or through the onActivityResult forwarding below.
        mTencent.login(context, "get_user_info", uiListener);
    }

    @Override
    public void bind(Activity activity, MIContact.IBindPresenter bindPresenter) {
        this.context = activity;
        this.bindPresenter = bindPresenter;
        loginFlag = false;
        bindFlag = true;

        mTencent.login(context, "get_user_info", uiListener);
    }

    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d("MiGameSDK", "TencentQQ login" + o.toString());
            try {
                // The response is cast to JSONObject. If any of the three keys is missing,
                // getString or getLong throws JSONException and the catch only prints the trace,
                // so neither presenter is told.
                String openid = ((JSONObject) o).getString("openid");
                String access_token = ((JSONObject) o).getString("access_token");
                long expires_time = ((JSONObject) o).getLong("expires_time");
                MIUserResult result = new MIUserResult();
                result.forTencentResult(openid, access_token, expires_time);
                if (loginPresenter != null && loginFlag)
                    loginPresenter.onLoginSuccess(Constants.USER_TENCENTQQ, result);
                if (bindPresenter != null && bindFlag)
                    bindPresenter.onBindSuccess(Constants.USER_TENCENTQQ, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("MiGameSDK", "TencentQQ login" + uiError.toString());
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_TENCENTQQ, uiError.errorMessage + uiError.errorDetail);
            if (bindPresenter != null && bindFlag)
                bindPresenter.onBindFailed(Constants.USER_TENCENTQQ, uiError.errorMessage + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("MiGameSDK", "TencentQQ cancel");
            if (loginPresenter != null && loginFlag)
                loginPresenter.onLoginFailed(Constants.USER_TENCENTQQ, "取消登录");
            if (bindPresenter != null && bindFlag)
                bindPresenter.onBindFailed(Constants.USER_TENCENTQQ, "取消绑定");
        }
    };


    private MIActivityListener activityListener = new MIActivityListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // This forwarding is the path by which the QQ login screen's result, delivered to the
            // host activity, reaches uiListener and then the presenters.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void onCreate() {

        }
    };

}
