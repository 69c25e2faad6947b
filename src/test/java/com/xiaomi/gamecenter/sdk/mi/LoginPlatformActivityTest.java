/*
 * Drives the Unity bridge's static methods of LoginPlatformActivity under Robolectric and checks
 * the Unity messages, toasts, logs and stored values they leave. Each test starts from
 * TestHost.startGame after the billing client's products and paid flag are reset. Windows are
 * answered by clicking their text, and QQ's answer is handed back as an activity result. unity()
 * counts from the last reset, so in tests built on startGame index 0 is the init message.
 */
package com.xiaomi.gamecenter.sdk.mi;

import static com.peldadex.sdk.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.peldadex.sdk.OSDKPay;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.verify.UToken;
import com.tencent.tauth.Tencent;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Unity bridge's static methods, as the game calls them, down to the Unity messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPlatformActivityTest {
    /**
     * The activity under test; some tests replace it, and answerQQ answers whichever activity it
     * holds at that moment.
     */
    private LoginPlatformActivity game;

    @Before
    public void setUp() throws Exception {
        // Reset before startGame, so the products and paid flag of an earlier test do not carry
        // over.
        BillingClient.reset();
        game = startGame();
    }

    /** Picks QQ in the open login (or bind) window and answers as QQ would, with this open id. */
    private void answerQQ(String windowTag, String openid) {
        click(fragment(game, windowTag), "QQ");
        answerQQ(openid);
    }

    /** QQ's answer with this open id, handed back as the game's activity result. */
    private void answerQQ(String openid) {
        // For open id "qq-payer" the token is "at-qq-payer".
        Intent answer = new Intent().putExtra("openid", openid).putExtra("access_token", "at-" + openid)
                .putExtra("expires_time", 7200L);
        // Tencent.REQUEST_LOGIN with RESULT_OK is how the game's activity receives a finished QQ
        // login.
        game.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer);
    }

    /** Logs in (or switches account) through the game's login and QQ; returns the Unity line. */
    private String loginWithQQ(String openid) throws Exception {
        // Once logged in, login() opens the switch window instead, tagged mi_switch.
        String tag = LoginPlatformActivity.logined ? "mi_switch" : "mi_login";
        int before = unity().size();
        LoginPlatformActivity.login();
        idle();
        answerQQ(tag, openid);
        // Waits for any new line, so the last line is the reply to this login.
        waitUntil(() -> unity().size() > before);
        return unity().get(unity().size() - 1);
    }

    @Test
    public void initLoginSwitchAndFailedLogin() throws Exception {
        // A good init sends exactly one message since the reset, with code 1.
        assertEquals(Collections.singletonList("onInitResult 1"), unity());

        // A closed window is a failed login.
        LoginPlatformActivity.login();
        idle();
        click(fragment(game, "mi_login"), "关闭");
        // The closed window reports an empty user id and code 5, and a toast is shown.
        assertEquals("onLoginResult ,5", unity().get(1));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        LoginPlatformActivity.login();
        idle();
        LoginFragment window = fragment(game, "mi_login");
        click(window, "游客");
        waitUntil(() -> unity().size() == 3);
        // The visitor's line splits into exactly two fields after the prefix; the first is the
        // user id.
        String[] login = unity().get(2).replace("onLoginResult ", "").split(",");
        assertEquals(2, login.length);
        assertEquals(login[0], LoginPlatformActivity.mUserId);
        // The same id is stored in the bridge and in the ads holder.
        assertEquals(login[0], AdsManagerHolder.userID);
        // The plug-in's refusal of submitExtraData has been logged under tag PeldaDexSDK by this
        // point.
        assertTrue(ShadowLog.getLogsForTag("PeldaDexSDK").stream()
                .anyMatch(log -> log.msg.equals("submitExtraData is not supported by the plug-in")));

        // A second login switches account: here to the cached one, logged in again with its token.
        LoginPlatformActivity.login();
        // No window is clicked: switching to the cached account finishes by itself, and the
        // message repeats both login fields.
        waitUntil(() -> unity().size() == 4);
        assertEquals("onSwitchAccount " + login[0] + "," + login[1], unity().get(3));

        // Once the SDK reports a logout, login() logs in afresh (here from the stored account).
        Field listener = PeldaDexSDK.class.getDeclaredField("mListener");
        // The SDK's private listener is read by reflection and told of a logout, as the SDK would
        // tell it.
        listener.setAccessible(true);
        ((PeldaDexInitListener) listener.get(PeldaDexSDK.getInstance())).onLogout();
        idle();
        assertEquals("Logout ", unity().get(4));
        LoginPlatformActivity.login();
        // No window here either; only the prefix and the user id are checked.
        waitUntil(() -> unity().size() == 6);
        assertTrue(unity().get(5).startsWith("onLoginResult " + login[0] + ","));
    }

    @Test
    public void brokenSettingsFailInit() throws Exception {
        // A second reset after setUp's startGame gives a fresh SDK and an empty message list for
        // this game.
        reset();
        Robolectric.buildActivity(NoSettingsActivity.class).setup();
        LoginPlatformActivity.initSDK();
        idle();
        // Init without its settings file reports code 2.
        assertEquals(Collections.singletonList("onInitResult 2"), unity());
    }

    /** A game whose package has no settings file. */
    public static class NoSettingsActivity extends LoginPlatformActivity {
        @Override
        public AssetManager getAssets() {
            // An empty AssetManager, so opening the settings file fails.
            return new AssetManager();
        }
    }

    @Test
    public void payUnpaidThenPaid() throws Exception {
        // Logs in through QQ first, then pays as that user.
        loginWithQQ("qq-payer");
        // The billing client now offers gem_60 at 6.00; the paid flag is still false from setUp.
        BillingClient.addProduct("gem_60", "60 gems", "6.00");

        LoginPlatformActivity.pay("gem_60", "role_1", 1, 6, "60 gems", "gems", "game-order-1", "");
        idle();
        PayFragment window = fragment(game, "mi_pay");
        assertNotNull(window);
        // "Google Pay" is the name shown in the pay plug-in's row.
        click(window, "Google Pay");
        // The unpaid purchase ends with code 11; the reply comes later, so the test waits for it.
        waitForUnity("onSinglePayResult 11");

        BillingClient.setPaid(true);
        // A new game order id, now with the purchase paid, ends with code 10 and "pay success".
        LoginPlatformActivity.pay("gem_60", "role_1", 1, 6, "60 gems", "gems", "game-order-2", "");
        idle();
        click(fragment(game, "mi_pay"), "Google Pay");
        waitForUnity("onSinglePayResult 10,pay success");
    }

    @Test
    public void exitAndBackKey() throws Exception {
        LoginPlatformActivity.exit();
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // exit() and the back key each send one onExitResult with an empty message, so it appears
        // twice.
        assertEquals(2, Collections.frequency(unity(), "onExitResult "));
        // The back key is consumed and the activity stays open; the plug-in logs that it does not
        // support exit.
        assertFalse(game.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("PeldaDexSDK").stream()
                .anyMatch(log -> log.msg.equals("exit is not supported by the plug-in")));
    }

    @Test
    public void touristLoginThenBindAfterARestart() throws Exception {
        // Visitor login through touristLogin, which opens the same mi_login window.
        LoginPlatformActivity.touristLogin();
        idle();
        click(fragment(game, "mi_login"), "游客");
        waitUntil(() -> unity().size() == 2);
        String visitor = unity().get(1).replace("onLoginResult ", "").split(",")[0];

        // The game starts again: a fresh SDK logs the visitor in from the stored account.
        game = startGame();
        // The restarted game's fresh SDK logs in from the stored account with no window; unity()
        // counts again from the reset, so index 1 is this login.
        LoginPlatformActivity.login();
        waitUntil(() -> unity().size() == 2);
        assertTrue(unity().get(1).startsWith("onLoginResult " + visitor + ","));

        LoginPlatformActivity.bindTouristLogin();
        idle();
        // The guide window's bind button opens the mi_bind window, where QQ is picked and
        // answered.
        click(fragment(game, "mi_guide"), "绑定账号");
        answerQQ("mi_bind", "qq-bound");
        // Binding is done once channelId in the preferences becomes 5, the same number the test
        // then logs in with.
        waitUntil(() -> PreferencesUtils.getInt(game, "channelId", 0) == 5);

        // The server's account is now the QQ account: a QQ login finds the same user.
        MIPlatform.getInstance().login(game, 5);
        answerQQ("qq-bound");
        waitUntil(() -> unity().size() == 3);
        // A QQ login with the bound open id returns the visitor's user id, so the server now links
        // the two.
        assertTrue(unity().get(2).startsWith("onLoginResult " + visitor + ","));
    }

    @Test
    public void subscribeAndUnsubscribeReachTheGame() throws Exception {
        reset();
        // Skips the Unity bridge: the activity is built without initSDK, and the platform is
        // initialised with a listener that records codes.
        game = Robolectric.buildActivity(LoginPlatformActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        PeldaDexPlatform.getInstance().init(game, new RecordingListener(results));
        PeldaDexPlatform.getInstance().login(game);
        idle();
        answerQQ("mi_login", "qq-subscriber");
        // The QQ login reaches this listener with code 4.
        waitUntil(() -> results.contains("login 4"));
        // The pay plug-in is cast to OSDKPay to reach its subscribe calls.
        OSDKPay pay = (OSDKPay) PeldaDexSDK.getInstance().getPayPlugin();

        Map<String, String> params = new HashMap<>();
        params.put("productId", "vip_month");
        params.put("money", "3000");
        pay.subscribeGoods(params);
        // Subscribing reports code 1014, and unsubscribing the same params reports 1012.
        waitUntil(() -> results.contains("subscribe 1014"));

        pay.unsubscribeGoods(params);
        waitUntil(() -> results.contains("unsubscribe 1012"));
    }

    /** The game's listener, writing down the codes of logins and subscriptions. */
    private static class RecordingListener implements PeldaDexInitListener {
        /**
         * Shared with the test, which polls it in waitUntil; only the login, subscribe and
         * unsubscribe callbacks add to it.
         */
        private final List<String> results;

        RecordingListener(List<String> results) {
            this.results = results;
        }

        public void onLoginResult(int code, UToken token) {
            results.add("login " + code);
        }

        public void onSubscribeResult(int code, String msg) {
            results.add("subscribe " + code);
        }

        public void onUnsubscribeResult(int code, String msg) {
            results.add("unsubscribe " + code);
        }

        public void onInitResult(int code, String message) {
        }

        public void onCustomInitResult(String result) {
        }

        public void onDestroy() {
        }

        public void onProductQueryResult(List<ProductQueryResult> queryResults) {
        }

        public void onResult(int code, String message) {
        }

        public void onSinglePayResult(int code, PeldaDexOrder order) {
        }

        public void onPayResult(int code, String orderInfo) {
        }

        public void onLogout() {
        }

        public void onSwitchAccount(UToken token) {
        }

        public void onFirstTouristLogin() {
        }
    }

    @Test
    public void lifecycleReachesActivityListeners() throws Exception {
        reset();
        ActivityController<LoginPlatformActivity> controller = Robolectric.buildActivity(LoginPlatformActivity.class).setup();
        // A kept controller lets the test drive the lifecycle; setup has already created, started
        // and resumed the activity.
        game = controller.get();
        LoginPlatformActivity.initSDK();
        List<String> events = new ArrayList<>();
        // Added after setup, so the first recorded event is the pause below; onCreate and
        // onSaveInstanceState record nothing.
        MiGameSdk.getInstance().getActivityListeners().add(new MIActivityListener() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode);
            }
            public void onStart() {
                events.add("start");
            }
            public void onResume() {
                events.add("resume");
            }
            public void onPause() {
                events.add("pause");
            }
            public void onStop() {
                events.add("stop");
            }
            public void onDestroy() {
                events.add("destroy");
            }
            public void onSaveInstanceState(Bundle outState) {
            }
            public void onCreate() {
            }
        });
        // restart brings the activity back through start, so the listener hears start and then
        // resume.
        controller.pause().stop().restart().resume();
        // Request code 42 and a null intent are passed on as they are.
        game.onActivityResult(42, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals(java.util.Arrays.asList("pause", "stop", "start", "resume", "result 42", "pause", "stop", "destroy"), events);
    }

    @Test
    public void doRestartSetsTheAlarmAndFinishes() {
        // Expected to schedule an RTC alarm that relaunches LoginPlatformActivity, and to finish
        // the game.
        LoginPlatformActivity.doRestart(0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LoginPlatformActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }
}
