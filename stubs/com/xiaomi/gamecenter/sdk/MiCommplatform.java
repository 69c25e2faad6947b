package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/**
 * Stand-in for the game-center login SDK (the real SDK can't be had here). Init keeps the app
 * settings. miLogin / miChangeAccountLogin start the game-center service's login page
 * (ACTION_LOGIN / ACTION_CHANGE_ACCOUNT in package SERVICE_PACKAGE, extras "appid" and
 * EXTRA_RESPONSE, a ResultReceiver). The page answers through that receiver with the login code
 * as result code and, for code 0, a bundle of "uid" (long) and "session"; the listener gets them.
 */
public class MiCommplatform {
    public static final String SERVICE_PACKAGE = "com.xiaomi.gamecenter.sdk.service";
    public static final String ACTION_LOGIN = "com.xiaomi.gamecenter.sdk.action.LOGIN";
    public static final String ACTION_CHANGE_ACCOUNT = "com.xiaomi.gamecenter.sdk.action.CHANGE_ACCOUNT";
    public static final String EXTRA_RESPONSE = "response";
    /** The code the listener gets when the service can't be reached. */
    public static final int CODE_NO_SERVICE = -102;

    private static MiCommplatform sInstance;
    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        sInstance = new MiCommplatform(appInfo);
    }

    public static MiCommplatform getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MiCommplatform.Init has not been called");
        }
        return sInstance;
    }

    /** The settings Init was handed. */
    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        start(activity, ACTION_LOGIN, listener);
    }

    public void miChangeAccountLogin(Activity activity, OnLoginProcessListener listener) {
        start(activity, ACTION_CHANGE_ACCOUNT, listener);
    }

    private void start(Activity activity, String action, final OnLoginProcessListener listener) {
        ResultReceiver response = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                MiAccountInfo account = code == 0 && data != null
                        ? new MiAccountInfo(data.getLong("uid"), data.getString("session")) : null;
                listener.finishLoginProcess(code, account);
            }
        };
        Intent intent = new Intent(action).setPackage(SERVICE_PACKAGE)
                .putExtra("appid", appInfo.getAppId()).putExtra(EXTRA_RESPONSE, response);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.finishLoginProcess(CODE_NO_SERVICE, null);
        }
    }
}
