/*
 * Robolectric tests that drive MIPlatform's login, bind, switch, pay, subscribe and product calls
 * against TestHost's GameServer and a BillingClient holding one product, and check what the game
 * hears. Every callback lands in Heard as a "kind code" line. waitFor waits for a line's running
 * total, so a second login waits for two "login 4" lines. start() resets TestHost and billing,
 * gets the server, builds an activity and inits the SDK before each test. Tests compare server
 * request counts before and after a call to prove what was or was not sent.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import static com.peldadex.sdk.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.tencent.tauth.Tencent;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.server.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login and pay core through MIPlatform, its entry, against the server and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MIPlatformTest {
    private GameServer server;
    private Activity game;
    private MIPlatform sdk;
    /**
     * One listener serves the whole test: init hands it to the SDK, and every event check reads
     * it.
     */
    private final Heard heard = new Heard();

    /** What the game hears: "kind code" lines and the last user, pay and products. */
    private static class Heard extends MIListener {
        final List<String> events = new ArrayList<>();
        MIUserInfo user;
        MIPayInfo pay;
        Map<String, MIProductDetails> products;

        @Override public void onInitResult(int code, String msg) { events.add("init " + code); }
        @Override public void onLoginResult(int code, MIUserInfo info) { events.add("login " + code); user = info; }
        @Override public void onSwitchResult(int code, MIUserInfo info) { events.add("switch " + code); user = info; }
        @Override public void onBindResult(int code, MIUserInfo info) { events.add("bind " + code); user = info; }
        @Override public void onPayResult(int code, MIPayInfo info) { events.add("pay " + code); pay = info; }
        @Override public void onSubscribeResult(int code, String msg) { events.add("subscribe " + code); }
        @Override public void onUnsubscribeResult(int code, String msg) { events.add("unsubscribe " + code); }
        @Override public void onFetchProductsResult(int code, Map<String, MIProductDetails> map) {
            events.add("products " + code);
            products = map;
        }

        int count(String event) {
            return Collections.frequency(events, event);
        }
    }

    @Before
    public void start() throws Exception {
        server = server();
        reset();
        // Only "gem" is known to billing, so "sword" is an unknown product for fetchProducts.
        BillingClient.reset();
        BillingClient.addProduct("gem", "Gems", "6.00");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = MIPlatform.getInstance();
        sdk.init(game, heard);
        // Running the looper lets "init 1" arrive, which the first test expects as the only event.
        idle();
    }

    private void waitFor(String event, int times) throws InterruptedException {
        waitUntil(() -> heard.count(event) >= times);
    }

    private void visitorLogin() throws Exception {
        sdk.login(game);
        idle();
        click(fragment(game, "mi_login"), "游客");
        waitFor("login 4", 1);
    }

    /** The QQ page's answer, handed back as the game's activity result. */
    private static void answerQQ() {
        // A random openid makes each QQ answer a new account. It arrives through
        // MiGameSdk.onActivityResult with Tencent's login request code.
        Intent data = new Intent().putExtra("openid", UUID.randomUUID().toString())
                .putExtra("access_token", "qq-token").putExtra("expires_time", 7200L);
        MiGameSdk.getInstance().onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, data);
    }

    private void qqLogin() throws Exception {
        // Channel 5 is QQ, as loginByChannelOnlyForAConfiguredOne checks on the user and in
        // preferences.
        sdk.login(game, 5);
        answerQQ();
        waitFor("login 4", 1);
    }

    private static MiGameOrder order() {
        MiGameOrder order = new MiGameOrder();
        order.setProductId("gem");
        order.setProductName("Gems");
        order.setProductDesc("a bag of gems");
        order.setMoney("6");
        order.setCpOrderId("cp-1");
        order.setCpTransparent("t");
        return order;
    }

    private static Map<String, String> goods() {
        Map<String, String> goods = new HashMap<>();
        goods.put("productId", "gem");
        goods.put("productName", "Gems");
        goods.put("money", "6");
        // "gem" and "cp-2" are the values the unsubscribe test finds in the server's last request.
        goods.put("cpOrderId", "cp-2");
        return goods;
    }

    /** The order the server creates next, waited for without running the looper (so before it is queried). */
    private String nextOrder(String before) throws InterruptedException {
        // The poll runs up to 500 rounds of 10 ms, and assertNotEquals fails the test if no new
        // order id appeared.
        for (int i = 0; i < 500 && (server.lastOrderId() == null || server.lastOrderId().equals(before)); i++) {
            Thread.sleep(10);
        }
        assertNotEquals(before, server.lastOrderId());
        return server.lastOrderId();
    }

    private int sent(String path) {
        return server.requestCount(path);
    }

    @Test
    public void cachedAccountLogsInAgainUntilTheServerForgetsItsToken() throws Exception {
        assertEquals(Arrays.asList("init 1"), heard.events);
        visitorLogin();
        MIUserInfo visitor = heard.user;
        assertEquals(1, visitor.getVisitorFlag());

        // With the cache, login opens no window and sends one user/login that returns the same
        // user id, token and visitor flag.
        int logins = sent("user/login");
        sdk.login(game);
        idle();
        assertNull(fragment(game, "mi_login"));
        waitFor("login 4", 2);
        assertEquals(logins + 1, sent("user/login"));
        assertEquals(visitor.getUserId(), heard.user.getUserId());
        assertEquals(visitor.getToken(), heard.user.getToken());
        assertEquals(1, heard.user.getVisitorFlag());

        // A token the server doesn't know (2003): the cache is dropped, nothing reaches the game.
        PreferencesUtils.putString(game, "token", "unknown");
        sdk.login(game);
        waitUntil(() -> !PreferencesUtils.getBoolean(game, "isLogin", true));
        assertEquals("Login failed, please try again", ShadowToast.getTextOfLatestToast());
        // The three events are init and the two logins; the refused token added none.
        assertEquals(3, heard.events.size());
        sdk.login(game);
        idle();
        // With the cache dropped, the next login shows the login window again.
        assertNotNull(fragment(game, "mi_login"));
    }

    /** After a login by channel (no loading window), a cached login closes its window, and a refusal drops the cache. */
    @Test
    public void loadingWindowAndRefusalAfterALoginByChannel() throws Exception {
        qqLogin();
        sdk.login(game);
        waitFor("login 4", 2);
        waitUntil(() -> fragment(game, "mi_loading") == null);

        sdk.login(game, 5);
        // Empty openid and token are refused. As with the unknown token, this drops the cache and
        // adds no event.
        Intent noAccount = new Intent().putExtra("openid", "").putExtra("access_token", "").putExtra("expires_time", 7200L);
        MiGameSdk.getInstance().onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, noAccount);
        waitUntil(() -> !PreferencesUtils.getBoolean(game, "isLogin", true));
        assertEquals("Login failed, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(3, heard.events.size());
    }

    @Test
    public void directVisitorLoginAnswersWithoutTheLoadingWindow() throws Exception {
        // Channel 0 logs in as a visitor at once, with no window and no loading fragment.
        sdk.login(game, 0);
        waitFor("login 4", 1);
        assertEquals(1, heard.user.getVisitorFlag());
        assertNull(fragment(game, "mi_loading"));
    }

    @Test
    public void loginByChannelOnlyForAConfiguredOne() throws Exception {
        // Channel 9 is not configured, so it only shows a toast. Because the count is exactly one
        // higher after the QQ login, channel 9 sent no user/login.
        int logins = sent("user/login");
        sdk.login(game, 9);
        assertEquals("not support current channel", ShadowToast.getTextOfLatestToast());

        sdk.login(game, 5);
        assertEquals(Tencent.ACTION_LOGIN, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        answerQQ();
        waitFor("login 4", 1);
        assertEquals(5, heard.user.getChannelId());
        assertEquals(0, heard.user.getVisitorFlag());
        assertEquals(logins + 1, sent("user/login"));
        // The list is exact, so the refused channel 9 called no listener method.
        assertEquals(Arrays.asList("init 1", "login 4"), heard.events);
        assertEquals(5, PreferencesUtils.getInt(game, "channelId", 0));
    }

    @Test
    public void payIsRefusedWithoutLoginAndFailsWhenTheStoreCancels() throws Exception {
        int orders = sent("order/createOrder");
        // This call, with a third argument, needs no click in the pay window. Before login, no
        // order is created on the server.
        sdk.pay(game, order(), 1);
        assertEquals("please login first", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, sent("order/createOrder"));

        qqLogin();
        int receipts = sent("pay/googlepay/validateReceipt");
        // BillingClient was reset and not set paid, so the store cancels. The result is pay 7 for
        // the order the server created, no receipt sent for validation, and the result fragment
        // shown.
        sdk.pay(game, order(), 1);
        waitFor("pay 7", 1);
        assertEquals("支付失败", heard.pay.getDesc());
        assertEquals(server.lastOrderId(), heard.pay.getOrderId());
        assertEquals(receipts, sent("pay/googlepay/validateReceipt"));
        assertNotNull(fragment(game, "mi_result"));
    }

    /** The store's receipt, checked by the server, pays the order. */
    @Test
    public void payThroughTheWindowEndsPaidByTheStoresReceipt() throws Exception {
        qqLogin();
        // With setPaid the store pays. The new order id is read before the looper runs, and the
        // receipt check then ends in pay 6.
        BillingClient.setPaid(true);
        String before = server.lastOrderId();
        sdk.pay(game, order());
        idle();
        click(fragment(game, "mi_pay"), "Google Pay");
        String orderId = nextOrder(before);
        waitFor("pay 6", 1);
        assertEquals(orderId, heard.pay.getOrderId());
        assertEquals("支付成功", heard.pay.getDesc());
    }

    /** MIPayProxy.queryOrder: an order never paid on the server ends "unknown" after 3 queries. */
    @Test
    public void queryOfAnUnpaidOrderEndsUnknownAfterThreeQueries() throws Exception {
        qqLogin();
        sdk.pay(game, order(), 1);
        waitFor("pay 7", 1);
        // The query parameters for the unpaid order are built and signed here, and queryOrder is
        // called directly. -1 marks that no answer has come yet.
        JSONObject params = new JSONObject().put("appid", MiGameSdk.getInstance().getParams().getLong("appid"))
                .put("userId", heard.user.getUserId()).put("orderId", server.lastOrderId())
                .put("channelId", Constants.PAY_MIPAY);
        SignUtils.encStr(params);
        int queries = sent("order/queryOrder");
        int[] answer = {-1};
        new MIPayProxy(game).queryOrder(game, Constants.PAY_MIPAY, params, (code, data, msg) -> answer[0] = code);
        waitUntil(() -> answer[0] != -1);
        assertEquals(Constants.ORDER_QUERY_UNKNOWN, answer[0]);
        // Exactly three queries reach the server before the result is ORDER_QUERY_UNKNOWN.
        assertEquals(queries + 3, sent("order/queryOrder"));
    }

    @Test
    public void subscribeEndsPaidOrProcessingAfterThreeQueries() throws Exception {
        qqLogin();
        String before = server.lastOrderId();
        sdk.subscribeGoods(game, 1, goods());
        // Marking the order paid before the looper runs lets the query find it paid, which gives
        // subscribe 12.
        server.markPaid(nextOrder(before));
        waitFor("subscribe 12", 1);

        int queries = sent("order/queryOrder");
        // An order never marked paid ends as subscribe 16 after three queries.
        sdk.subscribeGoods(game, 1, goods());
        waitFor("subscribe 16", 1);
        assertEquals(queries + 3, sent("order/queryOrder"));
    }

    @Test
    public void unsubscribeAnswersByTokenAndEmptyParamsSendNothing() throws Exception {
        qqLogin();
        int sent = sent("order/unsubscribe");
        // The empty map sends nothing: three calls make two requests.
        sdk.unsubscribeGoods(game, 1, new HashMap<>());
        sdk.unsubscribeGoods(game, 1, goods());
        waitFor("unsubscribe 14", 1);
        assertEquals("gem", server.lastRequest("order/unsubscribe").getString("productId"));
        assertEquals("cp-2", server.lastRequest("order/unsubscribe").getString("cpOrderId"));
        // A stale token makes the server's answer end as unsubscribe 15.
        PreferencesUtils.putString(game, "token", "stale");
        sdk.unsubscribeGoods(game, 1, goods());
        waitFor("unsubscribe 15", 1);
        assertEquals(sent + 2, sent("order/unsubscribe"));
        assertEquals(Arrays.asList("init 1", "login 4", "unsubscribe 14", "unsubscribe 15"), heard.events);
    }

    @Test
    public void fetchProductsAnswersTheKnownOnesOrNone() throws Exception {
        // With only gem known, the first call gets code 16 with just gem. A list of unknown
        // products gets 17 and an empty map.
        sdk.fetchProducts(Arrays.asList("gem", "sword"));
        waitFor("products 16", 1);
        assertEquals(Collections.singleton("gem"), heard.products.keySet());
        sdk.fetchProducts(Collections.singletonList("sword"));
        waitFor("products 17", 1);
        assertTrue(heard.products.isEmpty());
    }

    @Test
    public void visitorBindsAQQAccountOnce() throws Exception {
        visitorLogin();
        long visitor = heard.user.getUserId();
        sdk.bind();
        idle();
        // The guide and bind windows are clicked by label. bind 8 keeps the visitor's user id and
        // sets channel 5.
        click(fragment(game, "mi_guide"), "绑定账号");
        click(fragment(game, "mi_bind"), "QQ");
        answerQQ();
        waitFor("bind 8", 1);
        assertEquals(visitor, heard.user.getUserId());
        assertEquals(5, heard.user.getChannelId());

        // Once bound, the user is no longer a visitor, so a second bind only shows a toast and
        // opens no guide.
        sdk.bind();
        idle();
        assertEquals("仅限于游客账号使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(game, "mi_guide"));
    }

    @Test
    public void switchAccountFromItsCallOrATouchOnTheLoadingWindow() throws Exception {
        visitorLogin();
        // With switching by click off, the loading window has no click listener, and the cached
        // login still ends in login 4.
        sdk.setCanSwitchAccountByClick(false);
        sdk.login(game);
        idle();
        assertFalse(fragment(game, "mi_loading").getView().hasOnClickListeners());
        waitFor("login 4", 2);

        sdk.setCanSwitchAccountByClick(true);
        sdk.login(game);
        idle();
        // With it on, a touch on the loading window opens the switch window. switchAccount
        // meanwhile only shows a toast that a login is under way, while the cached login still
        // completes.
        fragment(game, "mi_loading").getView().performClick();
        idle();
        assertNotNull(fragment(game, "mi_switch"));
        sdk.switchAccount();
        assertEquals("login is processing,please finish it first", ShadowToast.getTextOfLatestToast());
        waitFor("login 4", 3);

        // Choosing QQ in the switch window logs in again through channel 5, giving the fourth
        // login 4.
        click(fragment(game, "mi_switch"), "QQ");
        answerQQ();
        waitFor("login 4", 4);
        assertEquals(5, heard.user.getChannelId());
    }
}
