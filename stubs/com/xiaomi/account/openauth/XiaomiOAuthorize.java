package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.IOException;

/**
 * Stand-in for the account OAuth SDK's authorisation (the real SDK can't be had here).
 * startGetAccessToken starts the account service's page (ACTION_AUTHORIZE with extras client_id,
 * redirect_uri, scope (int[]), keep_cookies, skip_confirm and EXTRA_RESPONSE, a ResultReceiver).
 * The page answers through that receiver: RESULT_OK with a bundle of the OAuth 2 fields
 * (access_token, expires_in, scope, state, token_type, mac_key, mac_algorithm, code) -> the
 * future's XiaomiOAuthResults; a bundle with "error" (and "error_description") ->
 * XMAuthericationException; RESULT_CANCELED -> OperationCanceledException.
 */
public class XiaomiOAuthorize {
    public static final String ACTION_AUTHORIZE = "com.xiaomi.account.openauth.action.AUTHORIZE";
    public static final String EXTRA_RESPONSE = "response";

    private long appId;
    private String redirectUrl;
    private int[] scope;
    private boolean keepCookies;
    private boolean skipConfirm;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        this.scope = scope;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        final XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthFuture<>();
        ResultReceiver response = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    future.set(null, new OperationCanceledException("authorisation cancelled"));
                } else if (data == null || data.containsKey("error")) {
                    future.set(null, new XMAuthericationException(data == null ? "no answer"
                            : data.getString("error") + " " + data.getString("error_description")));
                } else {
                    future.set(new XiaomiOAuthResults(data), null);
                }
            }
        };
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .putExtra("client_id", appId)
                .putExtra("redirect_uri", redirectUrl)
                .putExtra("scope", scope)
                .putExtra("keep_cookies", keepCookies)
                .putExtra("skip_confirm", skipConfirm)
                .putExtra(EXTRA_RESPONSE, response);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            future.set(null, new IOException("no authorisation page", e));
        }
        return future;
    }
}
