/*
 * Connects PeldaDexSDK to MIPlatform. Login, pay and subscribe requests go out to MIPlatform, and
 * their results come back through one MIListener, which turns platform codes into PeldaDexSDK
 * result codes. That listener is only registered in initSDK, so no result reaches PeldaDexSDK
 * before initSDK has run. initSDK also sets up the Wx entry callbacks and forwards activity
 * lifecycle events to MiGameSdk. The shared singleton keeps sState, which the init and login
 * callbacks update.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.wx.WxCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OSDK {
    /**
     * Created lazily by the first getInstance call; every caller then shares it and its sState.
     */
    private static OSDK mInstance;

    public static OSDK getInstance() {
        if (mInstance == null) {
            mInstance = new OSDK();
        }
        return mInstance;
    }

    public void login() {
        MIPlatform.getInstance().login();
    }

    public void loginCustom(String method) {
        // Only "latin_game_box" takes the context-based login overload, and "bindTouristLogin"
        // starts the visitor's bind. Any other value, including null, falls back to the plain login.
        if ("latin_game_box".equals(method)) {
            MIPlatform.getInstance().login(PeldaDexSDK.getInstance().getContext(),MIPlatform.LOGIN_TYPE_LATIN_GAME_BOX);
            return;
        }
        if ("bindTouristLogin".equals(method)) {
            MIPlatform.getInstance().bind();
            return;
        }
        MIPlatform.getInstance().login();
    }

    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    /**
     * Becomes StateIniting when init starts and StateInited when init succeeds or a login fails.
     * Becomes StateLogined when a login succeeds, and goes back to StateDefault when init fails.
     */
    private SDKState sState = SDKState.StateDefault;

    public void initSDK(Activity activity) {
        sState = SDKState.StateIniting;
        MIPlatform.getInstance().init(activity, new MIListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // Code 1 reports result 1, and codes 2 and 3 both report result 2. Any other code
                // sends nothing and leaves sState at StateIniting.
                switch (code) {
                    case 1:
                        sState = SDKState.StateInited;
                        PeldaDexSDK.getInstance().onResult(1, "init success");
                        break;
                    case 2:
                    case 3:
                        sState = SDKState.StateDefault;
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
                        break;
                }
            }

            @Override
            public void onLoginResult(int code, MIUserInfo miUserInfo) {
                // Login and account-switch results go through the same handler, so PeldaDexSDK
                // sees a switched account as a fresh login.
                onSdkLoginResult(code, miUserInfo);
            }
            @Override
            public void onSwitchResult(int code, MIUserInfo miUserInfo) {
                onSdkLoginResult(code, miUserInfo);

            }
            @Override
            public void onBindResult(int code, MIUserInfo miUserInfo) {}

            @Override
            public void onPayResult(int code, MIPayInfo miPayInfo) {
                // Code 6 reports result 10 and code 7 reports result 11; other codes are dropped.
                // Only code 7 reaches the failure message, so it always reads "pay failed.
                // code:7".
                switch (code) {
                    case 6:
                        PeldaDexSDK.getInstance().onResult(10, "pay success");
                        break;
                    case 7:
                        PeldaDexSDK.getInstance().onResult(11, "pay failed. code:" + code);
                        break;
                }
            }

            @Override
            public void onSubscribeResult(int code, String message) {
                // Platform codes 12, 13 and 16 become results 1010, 1011 and 1014. Any other code
                // is ignored.
                switch (code) {
                    case 12:
                        PeldaDexSDK.getInstance().onResult(1010, "subscribe success");
                        break;
                    case 13:
                        PeldaDexSDK.getInstance().onResult(1011, "subscribe failed");
                        break;
                    case 16:
                        PeldaDexSDK.getInstance().onResult(1014, "subscribe state unknown");
                        break;
                }
            }

            @Override
            public void onUnsubscribeResult(int code, String message) {
                // Unlike subscribe, there is no "unknown" mapping here, so any code other than 14
                // or 15 is dropped.
                switch (code) {
                    case 14:
                        PeldaDexSDK.getInstance().onResult(1012, "unsubscribe success");
                        break;
                    case 15:
                        PeldaDexSDK.getInstance().onResult(1013, "unsubscribe failed");
                        break;
                }
            }
        });
        // Registered here, after init is requested, so these callbacks are only in place once
        // initSDK has been called.
        PeldaDexSDK.getInstance().setWxEntryActivityCallbacks(new WxCallback());
        // Only these six lifecycle hooks are forwarded to MiGameSdk. Any other
        // ActivityCallbackAdapter callbacks keep the adapter's own behavior.
        PeldaDexSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                MiGameSdk.getInstance().onDestroy();
            }

            @Override
            public void onStop() {
                MiGameSdk.getInstance().onStop();
            }

            @Override
            public void onResume() {
                MiGameSdk.getInstance().onResume();
            }

            @Override
            public void onPause() {
                MiGameSdk.getInstance().onPause();
            }

            @Override
            public void onStart() {
                MiGameSdk.getInstance().onStart();
            }
        });
    }

    /**
     * Code 4 is a success. Code 5 is a failure that moves sState back to StateInited, because the
     * SDK stays initialised. Any other code does nothing.
     */
    private void onSdkLoginResult(int code, MIUserInfo miUserInfo) {
        switch (code) {
            case 4:
                sState = SDKState.StateLogined;
                // A user id of 123 with token "abc" becomes {"sid":"123","token":"abc"}. The + ""
                // turns the id into a string whatever its type.
                String loginResult = encodeLoginResult(miUserInfo.getUserId() + "",
                        miUserInfo.getToken());
                // Every successful login, switched accounts included, clears the tourist flag
                // before the result is delivered.
                PeldaDexSDK.getInstance().setSdkIsTouristAccount(false);
                PeldaDexSDK.getInstance().onLoginResult(loginResult);
                break;
            case 5:
                sState = SDKState.StateInited;
                PeldaDexSDK.getInstance().onResult(5, "login failed.code:" + code);
                break;
        }
    }

    /**
     * If a put throws, the error is printed and the object is returned with only the fields added
     * before the failure.
     */
    private String encodeLoginResult(String userId, String token) {
        JSONObject j = new JSONObject();
        try {
            j.put("sid", userId);
            j.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Makes the same plain login call as login(). Its outcome comes back through the listener's
     * login or switch callback.
     */
    public void switchLogin() {
        MIPlatform.getInstance().login();
    }

    public void pay(PayParams payInfo) {
        MiGameOrder miGameOrder = new MiGameOrder();
        miGameOrder.setProductId(payInfo.getProductId());
        miGameOrder.setProductName(payInfo.getProductName());
        miGameOrder.setProductDesc(payInfo.getProductDesc());
        miGameOrder.setQuantity(payInfo.getBuyNum() + "");
        // The amount is the price times 100, so a price of 6 becomes 600 before it is turned into
        // a string.
        miGameOrder.setMoney((payInfo.getPrice() * 100) + "");
        miGameOrder.setCpOrderId(payInfo.getOrderID());
        try {
            // The extension must be a JSON string. If parsing fails, the error is printed and the
            // order is still sent, just without transparent data.
            JSONObject json = new JSONObject(payInfo.getExtension());
            // Only the extension's cp_user_info field is forwarded as the order's transparent
            // data.
            miGameOrder.setCpTransparent(JsonParseUtil.getString(json, "cp_user_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MIPlatform.getInstance().pay(PeldaDexSDK.getInstance().getContext(), miGameOrder);
    }

    public void setCanClickToSwitchAccount(boolean canClick) {
        MIPlatform.getInstance().setCanSwitchAccountByClick(canClick);
    }

    public void subscribeGoods(Map<String, String> extraParams) {
        // Both subscribe and unsubscribe use the SUBSCRIBE_LATIN type and the current context.
        // Their outcomes come back as results 1010 to 1014 through the listener.
        MIPlatform.getInstance().subscribeGoods(PeldaDexSDK.getInstance().getContext(),Constants.SUBSCRIBE_LATIN,extraParams);
    }

    public void unsubscribeGoods(Map<String, String> extraParams) {
        MIPlatform.getInstance().unsubscribeGoods(PeldaDexSDK.getInstance().getContext(),Constants.SUBSCRIBE_LATIN,extraParams);
    }
}
