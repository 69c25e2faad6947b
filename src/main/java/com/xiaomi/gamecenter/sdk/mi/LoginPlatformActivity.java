/*
 * Connects the Unity game to the PeldaDex platform SDK for init, login, account switching,
 * payment, exit, restart and ads. The static methods all go through mContext, which is set only in
 * onCreate, so the activity must be created before any of them is called. initSDK registers one
 * listener. That listener turns each SDK callback into a UnitySendMessage to "Main Camera",
 * carrying comma-separated text, and keeps the shared static login state that login() and
 * bindTouristLogin() read. Most lifecycle overrides forward the event to PeldaDexSDK before
 * calling super.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.platform.PeldaDexExitListener;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.verify.UToken;

import java.util.List;

public class LoginPlatformActivity extends UnityPlayerActivity {
    /**
     * Static so the static bridge methods can reach the live activity; it stays null until
     * onCreate runs.
     */
    static Activity mContext;
    /**
     * Set by a successful login or an account switch, and passed to bindTouristLogin; it is null
     * before either happens.
     */
    static String mUserId;
    static boolean logined;
    private ProgressDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before initSDK, login, pay or doRestart are called, because each of them
        // dereferences mContext.
        mContext = this;
    }

    public static void InitMiStatisticsSDK(String appId, String appKey, String channel) {
    }

    public static void LogEvent(String key, String value) {
    }

    /**
     * Registers the listener that every later SDK result comes through, then enables
     * click-to-switch-account; call it once, after onCreate.
     */
    public static void initSDK() {
        Log.d("PeldaDexSDK ->initSDK","");
        // 初始化并设置监听器
        PeldaDexPlatform.getInstance().init(mContext, new PeldaDexInitListener() {
            @Override
            public void onInitResult(int code, String message) {
                Log.d("PeldaDexSDK", "init result.code:" + code + ";msg:" + message);
                switch (code) {
                    case 1: // 初始化成功
                        // Unity receives the code alone as text, so a successful init arrives as
                        // "1".
                        UnityPlayer.UnitySendMessage("Main Camera", "onInitResult", "" + code);
                        break;
                    case 2:
                        // 初始化失败
                        UnityPlayer.UnitySendMessage("Main Camera", "onInitResult", "" + code);
                        break;

                }
            }

            @Override
            public void onLoginResult(int code, UToken token) {
                switch (code) {
                    case 4: // 登录成功
                        // This is the only place logined is set, and onLogout resets it.
                        // Until then, login() switches account instead of logging in.
                        logined = true;
                        mUserId = token.getUserID();
                        AdsManagerHolder.userID  = String.valueOf(mUserId);
                        String sess = token.getToken();
                        // For user "u1" with token "t9" this gives "u1,t9", and a tourist account
                        // gives "u1,t9,1".
                        String result = mUserId + "," + sess;
                        // 游客账号追加标记 ",1"
                        boolean isVisitor = token.isTouristAccount();
                        result = isVisitor ? result + "," + 1 : result;
                        Log.d("PeldaDexSDK", "login result: " + result);
                        UnityPlayer.UnitySendMessage("Main Camera", "onLoginResult", result);
                        // Reports data type 3 to the platform only after Unity has been told about
                        // the login.
                        submitExtraData(3);
                        break;
                    case 5: // 登录失败
                        Log.d("PeldaDexSDK", "login failed from sdk.");
                        // The leading comma leaves the user-id field empty, so Unity receives ",5"
                        // and can split it the same way as a success string.
                        UnityPlayer.UnitySendMessage("Main Camera", "onLoginResult", "," + code);
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show();
                        break;

                }
            }

            @Override
            public void onCustomInitResult(String result) {

            }

            @Override
            public void onDestroy() {
                Log.d("PeldaDexSDK", "game onDestroy callback called.");
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> queryResults) {
                Log.d("PeldaDexSDK", "product query result:" + queryResults.size());
            }

            @Override
            public void onResult(int code, String message) {
            }

            @Override
            public void onSinglePayResult(int code, PeldaDexOrder order) {
                Log.d("buy", "single pay callback. code:" + code);
                // Code 10 sends "10,<orderID>" and code 11 sends "11"; any other code sends
                // nothing to Unity.
                switch (code) {
                    case 10:
                        UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", code + "," + order.getOrderID());
                        break;
                    case 11:
                        UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", "" + code);
                        break;

                }
            }

            @Override
            public void onPayResult(int code, String orderInfo) {
                Log.d("PeldaDexSDK", "pay result. code:" + code + ";msg:" + orderInfo);
                // Uses the same Unity method as onSinglePayResult, so both pay paths produce one
                // format. Code 33 is handled like 11. Code 34 puts the code straight after
                // orderInfo with no separator, so "abc" becomes "abc34". Other codes are ignored.
                switch (code) {
                    case 10:
                        UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", code + "," + orderInfo);
                        break;
                    case 11:
                    case 33:
                        UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", "" + code);
                        break;
                    case 34:
                        UnityPlayer.UnitySendMessage("Main Camera", "onSinglePayResult", orderInfo + code);
                        break;
                }
            }

            @Override
            public void onSubscribeResult(int code, String msg) {
            }

            @Override
            public void onUnsubscribeResult(int code, String msg) {
            }

            @Override
            public void onLogout() {
                // The next login() logs in afresh. The logout message is posted to the main
                // thread rather than sent from the callback's thread.
                logined = false;
                PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage("Main Camera", "Logout", "");
                    }
                });

            }

            @Override
            public void onSwitchAccount(UToken token) {
                // This updates mUserId and AdsManagerHolder.userID but not logined. The result
                // has no tourist flag.
                mUserId = token.getUserID();
                AdsManagerHolder.userID = String.valueOf(mUserId);
                String sess = token.getToken();
                Log.d("PeldaDexSDK ->SwitchAccount", "the token is " + sess);
                String result = mUserId + "," + sess;
                UnityPlayer.UnitySendMessage("Main Camera", "onSwitchAccount", result);
            }

            @Override
            public void onFirstTouristLogin() {
            }

        });
        // Called after init() has been given the listener.
        PeldaDexPlatform.getInstance().setCanClickToSwitchAccount(true);
    }

    public static void initAds(String appId,String zoneId){
        Log.d("PeldaDexSDK","initAds("+appId+", "+zoneId+")");
        // Hands the activity context to AdsManagerHolder, which RewardVideoActivity later uses to
        // get its ad manager.
        AdsManagerHolder.InitAds(mContext,appId,zoneId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The SDK sees the result before the Unity base activity handles it.
        PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 退出游戏
     */
    public static void exit() {
        // Unity learns of the exit only when the SDK calls onGameExit; the Back key also comes
        // through here.
        PeldaDexPlatform.getInstance().exitSDK(new PeldaDexExitListener() {

            @Override
            public void onGameExit() {
                    UnityPlayer.UnitySendMessage("Main Camera", "onExitResult", "");
            }
        });

    }

    public static void doRestart(int msec){
        // Delays below 100 ms are raised to 100, so doRestart(30) schedules the relaunch 100 ms
        // ahead.
        if (msec < 100) {
            msec = 100;
        }
        Log.d("Unity", "restart " + msec);
        Intent mStartActivity = LoginPlatformActivity.mContext.getPackageManager().getLaunchIntentForPackage(LoginPlatformActivity.mContext.getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getActivity(LoginPlatformActivity.mContext, 0, mStartActivity,Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager) LoginPlatformActivity.mContext.getSystemService(Context.ALARM_SERVICE);
        // The alarm has to be set before the process is killed, because nothing after killProcess
        // runs; the alarm's PendingIntent then starts the launch activity again.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + msec, mPendingIntent);
        LoginPlatformActivity.mContext.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /// <summary>
    /// 登陆
    /// </summary>
    public static void login() {
        Log.d("PeldaDexSDK ->login","");
        // When already logged in, asking to log in again switches account instead, and the result
        // comes back through onSwitchAccount.
        if(logined){
            PeldaDexPlatform.getInstance().switchAccount();
        }else{
            PeldaDexPlatform.getInstance().login(mContext);
        }

    }

    /**
     * 游客登录
     */
    public static void touristLogin() {
        Log.d("PeldaDexSDK","touristLogin");
        PeldaDexPlatform.getInstance().touristLogin(mContext);
    }

    /**
     * 绑定小米账号
     */
    public static void bindTouristLogin() {
        Log.d("PeldaDexSDK","bindTouristLogin");
        // Passes whatever mUserId holds at the moment of the call, which is null if no login or
        // switch has happened yet.
        PeldaDexPlatform.getInstance().bindTouristLogin(mContext, mUserId);
    }

    /**
     * 显示广告
     */
    public static void ShowAds(){
        Log.d("PeldaDexSDK","ShowAds");
        // Posting to the main looper makes ShowAdsVideo run on the main thread, whichever thread
        // called ShowAds.
        new Handler(Looper.getMainLooper()).post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Log.d("PeldaDexSDK ->initADS"," PeldaDexSDK start");
                        AdsManagerHolder.ShowAdsVideo();
                    }
                }
        );
    }
    public static void StopAds(){
        // Only clears AdsManagerHolder's download flag; it does not touch an ad that is already
        // showing.
        AdsManagerHolder.mHasShowDownloadActive = false;
    }
    
    /**
     * 数据统计
     * @param dataType 用户事件类型
     */
    public static void submitExtraData(int dataType){
        // Only dataType and the two timestamps change between calls; the role, server and amount
        // values are fixed. Both times are in seconds, so 1700000000123 ms becomes 1700000000.
        UserExtraData data = new UserExtraData();
        //数据类型
        data.setDataType(dataType);
        //充值金额
        data.setMoneyNum(1);
        //创建角色的时间
        data.setRoleCreateTime(System.currentTimeMillis()/1000);
        //角色id
        data.setRoleID("role_100");
        //角色名称
        data.setRoleName("test_112");
        //角色等级
        data.setRoleLevel("10");
        //角色等级提升时间
        data.setRoleLevelUpTime(System.currentTimeMillis()/1000);
        //服务器id
        data.setServerID(10);
        //服务器名称
        data.setServerName("server_10");
        PeldaDexPlatform.getInstance().submitExtraData(data);
    }

    /**
     * 支付
     */
    public static void pay(String productId,String roleId,int buyNum,int price,String productName,String productDesc,String gameOrderId,String payNotifyUrl) {
        Log.d("buy ->pay","");
        PayParams payParams = new PayParams();
        payParams.setBuyNum(buyNum);
        payParams.setCoinNum(1);
        // 以当前时间戳作为拓展字段
        payParams.setExtension("" + System.currentTimeMillis());
        payParams.setPrice(price);
        payParams.setProductId(productId);
        payParams.setProductName(productName);
        payParams.setProductDesc(productDesc);
        payParams.setRoleId(roleId);
        payParams.setRoleLevel(1);
		payParams.setRoleName("soloarmax");
        payParams.setServerId("1");
        payParams.setServerName("server1");
        payParams.setVip("1");
        payParams.setPayNotifyUrl(payNotifyUrl);
        payParams.setGameOrderId(gameOrderId);
        PeldaDexPlatform.getInstance().pay(mContext, payParams);
    }

    @Override
    public void onStart() {
        Log.d("PeldaDexSDK", "onStart");
        // Each lifecycle override from here down to onRestart notifies PeldaDexSDK first and then
        // the Unity base activity.
        PeldaDexSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.d("PeldaDexSDK", "onPause");
        PeldaDexSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("PeldaDexSDK", "onResume");
        PeldaDexSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("PeldaDexSDK", "onNewIntent");
        PeldaDexSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        Log.d("PeldaDexSDK", "onStop");
        PeldaDexSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("PeldaDexSDK", "onDestroy");
        PeldaDexSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        Log.d("PeldaDexSDK", "onReStart");
        PeldaDexSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request is forwarded only to PeldaDexSDK; super is not called.
        PeldaDexSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("PeldaDexSDK", "OnKeyDown:" + keyCode);
        // Returning true consumes Back, so the default handling never runs and exit() decides what
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one dialog exists at a time. If the user cancels it, loadingDialog stays set, so
     * later calls do nothing until hideProgressDialog runs.
     */
    private void showProgressDialog(Activity gameContext, String msg) {
        if (loadingDialog != null) {
            return;
        }
        // Indeterminate and cancellable, and the cancel listener does nothing, so cancelling
        // leaves loadingDialog set.
        loadingDialog = new ProgressDialog(gameContext);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(msg);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.show();
    }

    private void hideProgressDialog(Activity gameContext) {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        // Clearing the field is what lets the next showProgressDialog create a new dialog.
        loadingDialog = null;
    }

}
