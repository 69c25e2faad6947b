/*
 * Gives the game one entry point: a lazily created shared instance whose init wires the game's
 * MIListener to the SDK, sets the server base url and prepares the user and pay presenters. Later
 * calls forward to those presenters. The pay, subscribe and activity-taking login calls first make
 * the given Activity the SDK's global context. init must run first, since login(), bind, pay,
 * fetchProducts and the account calls use presenter fields that stay null until then.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameSdkListener;
import com.xiaomi.mgp.sdk.MiGameVisitorID;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;

import java.util.List;
import java.util.Map;

public class MIPlatform {

    private static MIPlatform instance;

    private MIUserPresenter userPresenter;
    private MIPayPresenter payPresenter;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static MIPlatform getInstance(){
        if(instance==null){
            instance = new MIPlatform();
        }
        return instance;
    }

    private MIPlatform(){}

    /**
     * 初始化
     * @param listener 接口回调
     */
    public void init(Activity context, final MIListener listener) {
        // Without a listener, init stops before any SDK setup, so later calls find the presenters
        // still null.
        if (listener == null) {
            Log.d("MiGameSDK", "MIListener must not be null");
            return;
        }
        // Forwards each SDK callback, with its state and data unchanged, to the matching
        // MIListener method.
        MiGameSdkListener sdListener = new MiGameSdkListener() {
            @Override
            public void onInitCompleted(int state, String data) {
                listener.onInitResult(state, data);
            }

            @Override
            public void onLoginCompleted(int state, MIUserInfo data) {
                listener.onLoginResult(state, data);
            }

            @Override
            public void onSwitchCompleted(int state, MIUserInfo data) {
                listener.onSwitchResult(state, data);
            }

            @Override
            public void onBindCompleted(int state, MIUserInfo obj) {
                listener.onBindResult(state, obj);
            }

            @Override
            public void onPayCompleted(int state, MIPayInfo data) {
                listener.onPayResult(state, data);
            }

            @Override
            public void onSubscribeCompleted(int state, String data) {
                listener.onSubscribeResult(state, data);
            }

            @Override
            public void onUnSubscribeCompleted(int state, String data) {
                listener.onUnsubscribeResult(state, data);
            }

            @Override
            public void onFetchProductsCompleted(int state, Map<String, MIProductDetails> msg) {
                listener.onFetchProductsResult(state, msg);
            }

            @Override
            public void onVisitorClickCallback() {
                listener.onVisitorClickCallback();
            }
        };
        // The adapter is registered before MiGameSdk.init runs. The base url is read from the SDK
        // only after init, so until then UrlPath builds urls from a null base.
        MiGameSdk.getInstance().setSdkListener(sdListener);
        MiGameSdk.getInstance().init(context);
        UrlPath.getInstance().setBaseUrl(MiGameSdk.getInstance().getServerBaseUrl());
        MiGameVisitorID.init(context);
        userPresenter = MIUserPresenter.getInstance();
        payPresenter = MIPayPresenter.getInstance();
        // Only the user presenter's plugins are initialized here; this method does not set up pay
        // plugins.
        userPresenter.initPlugins();
    }

    /**
     * 登陆
     */
    public void login(){
        userPresenter.login();
    }

    /**
     * 登陆
     */
    public void login(Activity context){  //设置全局context
        MiGameSdk.getInstance().setContext(context);
        userPresenter.login();
    }

    /**
     * 登陆
     * 指定渠道登陆
     */

    public void login(int loginType){
        // An unsupported type shows a toast and nothing else. Supported types log in with the
        // Latin flag set to true, unlike login(Activity, int), which passes false.
        if (!MIUserPresenter.getInstance().isSupportLoginMethod(loginType)){
            Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
            return;
        }
        MIUserPresenter.getInstance().onLoginFragmentClicked(loginType, true);
    }


    /**
     * 登陆
     * 指定渠道登陆
     */
    public void login(Activity activity, int loginType, boolean isLatinLogin){
        if (!MIUserPresenter.getInstance().isSupportLoginMethod(loginType)){
            Toast.makeText(MiGameSdk.getInstance().getContext(), "not support current channel", Toast.LENGTH_SHORT).show();
            return;
        }
        // The context is set only after the support check passes, so a rejected call keeps the
        // previous global context.
        MiGameSdk.getInstance().setContext(activity);
        MIUserPresenter.getInstance().onLoginFragmentClicked(loginType, isLatinLogin);
    }

    /**
     * 登陆
     * 指定渠道登陆
     */
    public void login(Activity activity, int loginType){
        login(activity, loginType, false);
    }


    /**
     * 请求商品信息
     * @param productId
     */
    public void fetchProducts(List<String> productId){
        payPresenter.fetchProducts(productId);
    }


    /**
     * 绑定
     */
    public void bind() {
       userPresenter.bind();
    }

    /**
     * 支付
     * @param activity
     * @param order
     */
    public void pay(Activity activity, MiGameOrder order) {
        // The activity becomes the SDK's global context before the presenter is asked to pay. The
        // pay overload and the subscribe calls keep the same order.
        MiGameSdk.getInstance().setContext(activity);
        payPresenter.pay(activity, order);
    }

    /**
     * 支付
     * @param activity
     * @param order
     * @param method
     */
    public void pay(Activity activity, MiGameOrder order, int method) {
        MiGameSdk.getInstance().setContext(activity);
        payPresenter.pay(activity, order, method);
    }

    public void subscribeGoods(Activity activity, int channel, Map<String , String> params){
        MiGameSdk.getInstance().setContext(activity);
        payPresenter.subscribeGoods(activity, channel, params);
    }

    public void unsubscribeGoods(Activity activity, int channel, Map<String , String> params){
        MiGameSdk.getInstance().setContext(activity);
        payPresenter.unsubscribeGoods(activity, channel, params);
    }

    public void switchAccount() {
        userPresenter.switchAccount();
    }

    public void setCanSwitchAccountByClick(boolean canSwitch){
        userPresenter.setCanSwitchAccountByClick(canSwitch);
    }

    /**
     * Same value, 12, as Constants.USER_LATIN and Constants.SUBSCRIBE_LATIN.
     */
    public static final int LOGIN_TYPE_LATIN_GAME_BOX = 12;
}
