/*
 * Bridges the game center login and account-switch flows to Unity. Each static method starts the
 * SDK flow on Unity's current activity. When the SDK reports a result, the method moves to that
 * activity's UI thread and forwards the outcome to the MiGameSDKCallbackWrapper object with
 * UnitySendMessage. The two methods differ only in the SDK call and in the message-name prefix,
 * onLogin versus onSwitch, so a change to the result handling must be made in both.
 */
package com.xiaomi.migame;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiGameSDKUnityWrapper {
    public static void loginAccount() {
        MiCommplatform.getInstance().miLogin(UnityPlayer.currentActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code, final MiAccountInfo miAccountInfo) {
                // The result is posted to the UI thread before Unity is messaged, so
                // finishLoginProcess itself returns without touching Unity.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            // This code ends the flow with no Unity message at all, so the Unity
                            // side receives none of success, cancel or failure for it.
                            case -18006:
                                // 不回调 Unity
                                break;

                            case -12:
                                // 手动取消
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onLoginCancel", String.valueOf(code));
                                break;

                            // The payload is JSON built by concatenation, with the uid unquoted
                            // and the session id in quotes: uid 123 and session abc give
                            // {"Uid":123,"session":"abc"}.
                            case 0:
                                // 登录成功
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onLoginSuccess",
                                        "{\"Uid\":" + miAccountInfo.getUid() + ",\"session\":\"" + miAccountInfo.getSessionId() + "\"}");
                                break;

                            // Any other code reaches Unity as its decimal text, so a code of -5
                            // arrives as "-5".
                            default:
                                // 登录失败
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onLoginFail", String.valueOf(code));
                                break;
                        }
                    }
                });
            }
        });
    }

    public static void switchAccount() {
        MiCommplatform.getInstance().miChangeAccountLogin(UnityPlayer.currentActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(final int code, final MiAccountInfo miAccountInfo) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (code) {
                            case -18006:
                                // 不回调 Unity
                                break;

                            case -12:
                                // 手动取消
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onSwitchCancel", String.valueOf(code));
                                break;

                            case 0:
                                // 登录成功
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onSwitchSuccess",
                                        "{\"Uid\":" + miAccountInfo.getUid() + ",\"session\":\"" + miAccountInfo.getSessionId() + "\"}");
                                break;

                            default:
                                // 登录失败
                                UnityPlayer.UnitySendMessage("MiGameSDKCallbackWrapper", "onSwitchFail", String.valueOf(code));
                                break;
                        }
                    }
                });
            }
        });
    }
}
