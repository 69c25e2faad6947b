package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's login (the real SDK can't be had here). login starts the QQ app's
 * authorisation page for a result (ACTION_LOGIN in package QQ_PACKAGE, request code
 * REQUEST_LOGIN, extras "appid" and "scope"); onActivityResultData turns the result the page hands
 * back into the listener's answer: RESULT_OK with extras openid, access_token, expires_time ->
 * onComplete; RESULT_CANCELED -> onCancel; anything else -> onError with the extras error_code,
 * error_msg, error_detail.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final int REQUEST_LOGIN = 5101;
    private static final String[] ANSWER_KEYS = {"openid", "access_token", "expires_time"};

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
            return -1;
        }
        return 0;
    }

    /** Returns false for a result that is not a QQ login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && extras != null) {
            JSONObject answer = new JSONObject();
            try {
                for (String key : ANSWER_KEYS) {
                    if (extras.containsKey(key)) {
                        answer.put(key, extras.get(key));
                    }
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-1, "bad answer", e.getMessage()));
                return true;
            }
            listener.onComplete(answer);
        } else {
            listener.onError(extras == null ? new UiError(-1, "no answer", null)
                    : new UiError(extras.getInt("error_code", -1), extras.getString("error_msg"),
                    extras.getString("error_detail")));
        }
        return true;
    }
}
