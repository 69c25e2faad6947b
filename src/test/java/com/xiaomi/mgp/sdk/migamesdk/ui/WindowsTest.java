/*
 * Drives the SDK's login, loading, guide, bind, pay, fetching and result windows under Robolectric
 * by calling MIPlatform as a game does, clicking labelled views and finding each window by its
 * fragment tag. setUp resets the host and the billing stub, builds a fresh activity and
 * initialises MIPlatform with a listener that appends "<callback> <code>" to results and keeps the
 * user from the latest login or bind. Assertions compare results with the exact callback sequence,
 * so each one depends on init having reported first. Channel logins that start an external page
 * are answered by answerQQ, which hands the started intent's request code back through
 * MiGameSdk.onActivityResult.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import static android.os.Looper.getMainLooper;
import static com.peldadex.sdk.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.peldadex.sdk.R;
import com.tencent.tauth.Tencent;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The core's windows, driven through MIPlatform as a game calls it, clicking the real views. */
@RunWith(RobolectricTestRunner.class)
public class WindowsTest {
    /**
     * Callbacks in arrival order, such as "init 1" then "login 5"; tests compare the whole list or
     * its size, so any extra callback breaks them.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set only by login and bind callbacks; switch callbacks leave it unchanged.
     */
    private MIUserInfo user;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server();
        reset();
        // The billing stub keeps its products and paid state between tests, so it is reset before
        // a test adds its own product.
        BillingClient.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MIPlatform.getInstance().init(activity, new MIListener() {
            public void onInitResult(int code, String msg) { results.add("init " + code); }
            public void onLoginResult(int code, MIUserInfo info) { results.add("login " + code); user = info; }
            public void onSwitchResult(int code, MIUserInfo info) { results.add("switch " + code); }
            public void onBindResult(int code, MIUserInfo info) { results.add("bind " + code); user = info; }
            public void onPayResult(int code, MIPayInfo info) { results.add("pay " + code); }
            public void onSubscribeResult(int code, String msg) { results.add("subscribe " + code); }
            public void onUnsubscribeResult(int code, String msg) { results.add("unsubscribe " + code); }
        });
        // Settles init here so that every test's results start with "init 1".
        idle();
    }

    /** The QQ page that a channel login or bind started answers, as the activity result a run hands on. */
    private void answerQQ() {
        // The page started for a result must carry the Tencent login action; anything else means
        // the run never reached that channel.
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, page.intent.getAction());
        // Answers with RESULT_OK and the page's own request code so the SDK can match it; a fresh
        // random openid means no two answers share one.
        MiGameSdk.getInstance().onActivityResult(page.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("openid", UUID.randomUUID().toString()).putExtra("access_token", "at").putExtra("expires_time", 7776000L));
        idle();
    }

    /**
     * Opens the login window and clicks the channel with the given label; callers then wait for
     * the login callback or answer the started page.
     */
    private void openLogin(String channel) {
        MIPlatform.getInstance().login();
        idle();
        click(fragment(activity, "mi_login"), channel);
    }

    @Test
    public void loginWindowListsChannelsClosesWith5AndLogsTheVisitorIn() throws Exception {
        MIPlatform.getInstance().login();
        idle();
        LoginFragment window = fragment(activity, "mi_login");
        // The channel square holds exactly four buttons, one for each label checked below.
        assertEquals(4, ((ViewGroup) window.getView().findViewById(R.id.mipay_method_square)).getChildCount());
        for (String channel : new String[]{"游客", "微信", "QQ", "小米账号"}) {
            assertNotNull(channel, withText(window.getView(), channel));
        }
        // Closing without choosing removes the window and reports login code 5.
        click(window, "关闭");
        assertNull(fragment(activity, "mi_login"));
        assertEquals(Arrays.asList("init 1", "login 5"), results);

        openLogin("游客");
        // The visitor login finishes asynchronously, so the test waits for a third result (after
        // init and code 5) before reading user.
        waitUntil(() -> results.size() == 3);
        assertEquals("login 4", results.get(2));
        assertEquals(1, user.getVisitorFlag());
        assertTrue(user.getUserId() > 0);
        assertNull(fragment(activity, "mi_login"));
    }

    @Test
    public void loadingWindowRefreshesThenClosesAndReportsItsTouchSwitchesOnce() throws Exception {
        openLogin("QQ");
        answerQQ();
        // After the answer, the loading window stays up while the login completes.
        LoadingFragment loading = fragment(activity, "mi_loading");
        assertNotNull(withText(loading.getView(), "请稍候..."));
        // The first touch opens the switch window; the second only shows a toast, so the switch
        // opens once.
        click(loading, "请稍候...");
        assertNotNull(fragment(activity, "mi_switch"));
        click(loading, "请稍候...");
        assertEquals("loading has been touched,please wait", ShadowToast.getTextOfLatestToast());

        // Once the success text shows, the icon must be the QQ drawable and still no login
        // callback has arrived.
        waitUntil(() -> withText(loading.getView(), "登录成功") != null);
        ImageView icon = loading.getView().findViewById(ResourcesUtils.getViewId(activity, "image_progress_icon"));
        assertEquals(ResourcesUtils.getDrawableId(activity, "migame_login_qq"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("init 1"), results);
        // Only after 750 ms more of main-looper time does the window close and login 4 arrive.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(750));
        assertNull(fragment(activity, "mi_loading"));
        assertEquals(Arrays.asList("init 1", "login 4"), results);
        // The logged-in user has channel id 5 and a cleared visitor flag.
        assertEquals(5, user.getChannelId());
        assertEquals(0, user.getVisitorFlag());
    }

    @Test
    public void visitorBindsThroughGuideAndBindWindowOthersGetTheToast() throws Exception {
        openLogin("游客");
        waitUntil(() -> results.contains("login 4"));
        long visitor = user.getUserId();
        // Both back and close dismiss the guide without opening the bind window.
        for (String button : new String[]{"返回", "关闭"}) {
            MIPlatform.getInstance().bind();
            idle();
            click(fragment(activity, "mi_guide"), button);
            assertNull(fragment(activity, "mi_guide"));
            assertNull(fragment(activity, "mi_bind"));
        }

        MIPlatform.getInstance().bind();
        idle();
        // The bind button swaps the guide for the bind window, which offers no visitor option.
        click(fragment(activity, "mi_guide"), "绑定账号");
        assertNull(fragment(activity, "mi_guide"));
        BindFragment window = fragment(activity, "mi_bind");
        assertNull(withText(window.getView(), "游客"));
        click(window, "QQ");
        answerQQ();
        // Binding through the QQ channel reports code 8, keeps the visitor's user id and clears
        // the visitor flag.
        waitUntil(() -> results.contains("bind 8"));
        assertNull(fragment(activity, "mi_bind"));
        assertEquals(visitor, user.getUserId());
        assertEquals(0, user.getVisitorFlag());

        // Now that the user is not a visitor, bind shows a toast instead of the guide.
        MIPlatform.getInstance().bind();
        idle();
        assertNull(fragment(activity, "mi_guide"));
        assertEquals("仅限于游客账号使用此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWindowCreatesTheOrderFetchingAndResultWindowsShowAndClose() throws Exception {
        // The billing stub offers gems60 and reports its purchase as paid.
        BillingClient.addProduct("gems60", "60 Gems", "6.00");
        BillingClient.setPaid(true);
        openLogin("QQ");
        answerQQ();
        waitUntil(() -> results.contains("login 4"));
        final List<String> windows = new ArrayList<>();
        final Map<String, View> views = new HashMap<>();
        // Logs each window's tag as its view is created (+) and destroyed (-), and keeps the
        // created views so the fetching window can be read after it has gone.
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                windows.add("+" + f.getTag());
                views.put(f.getTag(), v);
            }

            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) { windows.add("-" + f.getTag()); }
        }, false);
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gems60");
        order.setProductName("60 Gems");
        order.setMoney("6.00");

        MIPlatform.getInstance().pay(activity, order);
        idle();
        PayFragment window = fragment(activity, "mi_pay");
        assertNotNull(withText(window.getView(), "60 Gems"));
        assertNotNull(withText(window.getView(), "6.00"));
        click(window, "关闭"); // ends the attempt: the game may pay again
        MIPlatform.getInstance().pay(activity, order);
        idle();
        View row = withText(fragment(activity, "mi_pay").getView(), "Google Pay");
        // The label's own view may carry no click listener, so parents are climbed until one does.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Choosing the method pays through the stub and reports code 6.
        waitUntil(() -> results.contains("pay 6"));
        idle();
        PayResultFragment result = fragment(activity, "mi_result");
        assertNotNull(withText(result.getView(), "支付成功"));
        // Confirming closes the result window; the fetching view, recorded while it showed,
        // carried the product name.
        click(result, "确定");
        assertNotNull(withText(views.get("mi_fetching"), "60 Gems"));
        // The first pay window closes on close, the second when the method is chosen, then
        // fetching and result each open and close in turn.
        assertEquals(Arrays.asList("+mi_pay", "-mi_pay", "+mi_pay", "-mi_pay", "+mi_fetching", "-mi_fetching",
                "+mi_result", "-mi_result"), windows);
    }
}
