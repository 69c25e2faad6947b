/*
 * Obtains a Xiaomi account OAuth access token for either a login or a bind request and reports it
 * to the matching presenter. login and bind each store the caller's activity and presenter, set
 * the flags so that one presenter is notified, and start authorization with the app id and
 * redirect URL read from the SDKParams given to init, so init must run first. The blocking wait on
 * the OAuth future runs in an AsyncTask on its own thread pool. Its outcome is kept in results,
 * and showResult turns that into a success or failure callback on the UI thread. The registered
 * activity listener cancels a pending wait when the activity is destroyed.
 */
package com.xiaomi.mgp.sdk.channels.login;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserResult;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MiPassportLogin implements MIUser {
    private Activity context;
    private MIContact.ILoginPresenter loginPresenter;
    private MIContact.IBindPresenter bindPresenter;
    // After a login or bind call, exactly one of loginFlag and bindFlag is true. showResult
    // notifies only the presenter whose flag is set, so a presenter stored by an earlier call
    // stays silent.
    private boolean loginFlag = false;
    private boolean bindFlag = false;
    private SDKParams params;

    // The blocking wait runs on a thread from this cached pool rather than on AsyncTask's default
    // serial executor, so it does not hold up other AsyncTasks in the process.
    Executor mExecutor = Executors.newCachedThreadPool();
    private AsyncTask waitResultTask;
    // Set only by the background task, and only when the future yields XiaomiOAuthResults.
    // showResult reads this field alone to choose success or failure, so null here means failure
    // even if some other value arrived.
    XiaomiOAuthResults results;

    @Override
    public void init(Activity activity,SDKParams params) {
        this.context = activity;
        this.params =params;
        // Registering here lets onDestroy cancel a pending wait. init also stores params, which
        // getAppId and getRedirectUrl read, so it has to precede login and bind.
        MiGameSdk.getInstance().getActivityListeners().add(activityListener);
    }

    @Override
    public void login(Activity activity, MIContact.ILoginPresenter loginPresenter) {
        this.context = activity;
        this.loginPresenter = loginPresenter;
        loginFlag = true;
        bindFlag = false;
        // The request keeps cookies and always shows the confirmation page. The returned future is
        // consumed only by waitAndCallbackResult.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(getRedirectUrl())
                .setScope(getScope())
                .setKeepCookies(true)
                .setSkipConfirm(false)
                .startGetAccessToken(activity);
        waitAndCallbackResult(future);

    }

    @Override
    public void bind(Activity activity, MIContact.IBindPresenter bindPresenter) {
        this.context = activity;
        this.bindPresenter = bindPresenter;
        loginFlag = false;
        bindFlag = true;
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(getAppId())
                .setRedirectUrl(getRedirectUrl())
                .setScope(getScope())
                .setKeepCookies(true)
                .setSkipConfirm(false)
                .startGetAccessToken(activity);
        waitAndCallbackResult(future);
    }


    private Long getAppId() {
        return params.getLong("mipassport_appId");
    }

    private String getRedirectUrl() {
        return params.getString("mipassport_redirectUrl");
    }

    private int[] getScope() {
        // Returns a new one-element array holding scope 1 on every call.
        int[] scope = new int[] {
                1
        };
        return Arrays.copyOf(scope, scope.length);
    }

    @SuppressLint("StaticFieldLeak")
    private <V> void waitAndCallbackResult(final XiaomiOAuthFuture<V> future) {
        // A result kept from an earlier call must not answer this one.
        results = null;
        waitResultTask = new AsyncTask<Void, Void, V>() {
            // Holds whichever of the three caught exception types getResult threw. Any other
            // exception is not caught here.
            Exception e;

            @Override
            protected void onPreExecute() {
                Log.d("MiGameSDK", "waiting for Future result");
            }

            @Override
            protected V doInBackground(Void... params) {
                Log.d("MiGameSDK", "waiting for Future result getting...");
                try {
                    // Blocks this pool thread until authorization finishes. On a caught exception
                    // the method returns null, which sends onPostExecute to the e branch.
                    return future.getResult();
                } catch (OperationCanceledException e) {
                    this.e = e;
                } catch (IOException e) {
                    this.e = e;
                } catch (XMAuthericationException e) {
                    this.e = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(V value) {
                // Both the value branch and the error branch go to showResult, which decides from
                // results alone. A value that is not XiaomiOAuthResults, or an exception, ends in
                // the failure callback, and the string argument is only logged. With neither a
                // value nor an exception, no presenter is called.
                if (value != null) {
                    if (value instanceof XiaomiOAuthResults) {
                        results = (XiaomiOAuthResults) value;
                    }
                    showResult(value.toString());
                } else if (e != null) {
                    showResult(e.toString());
                } else {
                    Log.d("MiGameSDK", "done and ... get no result");
                }
            }
        }.executeOnExecutor(mExecutor);
    }

    private MIActivityListener activityListener = new MIActivityListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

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
            if (waitResultTask != null && !waitResultTask.isCancelled()) {
                // cancel(false) does not interrupt the blocked getResult. However, a cancelled
                // AsyncTask never runs onPostExecute, so no presenter is notified after destroy.
                waitResultTask.cancel(false);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void onCreate() {

        }
    };

    private void showResult(final String result) {
        Log.d("MiGameSDK", "mipassport login："+result);
        // onPostExecute already runs on the main thread, where runOnUiThread executes the runnable
        // at once. context is the activity from the latest login, bind or init call.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (results!= null){
                    MIUserResult userResult = new MIUserResult();
                    userResult.forMiPassport(
                            results.getAccessToken(),
                            results.getExpiresIn(),
                            results.getScopes(),
                            results.getCode(),
                            results.getState(),
                            results.getTokenType(),
                            results.getMacKey(),
                            results.getMacAlgorithm()
                    );

                    if (loginPresenter != null && loginFlag)
                        loginPresenter.onLoginSuccess(Constants.USER_XIAOMI, userResult);
                    if (bindPresenter != null && bindFlag)
                        bindPresenter.onBindSuccess(Constants.USER_XIAOMI, userResult);
                }else {
                    if (loginPresenter != null && loginFlag)
                        loginPresenter.onLoginFailed(Constants.USER_XIAOMI, "登录失败");
                    if (bindPresenter != null && bindFlag)
                        bindPresenter.onBindFailed(Constants.USER_XIAOMI, "绑定失败");
                }
            }
        });
    }
}
