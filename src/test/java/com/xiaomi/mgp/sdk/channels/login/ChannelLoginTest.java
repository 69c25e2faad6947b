/*
 * Robolectric tests that press each channel's square in the game's login window, act as the
 * outside app or service by handing its answer back, and read the outcome from the Unity messages
 * that TestHost records. loginWith opens the window and clicks a label, the answer helpers take
 * the page it only peeked at, and loginResult reads the message log from a given index. A failed
 * login reads ",5" and a successful one reads a number, a comma and a word. Each later attempt
 * first notes the log size so that earlier results are skipped.
 */
package com.xiaomi.mgp.sdk.channels.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.peldadex.sdk.TestHost;
import com.peldadex.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.gamecenter.sdk.mi.LoginPlatformActivity;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.PreferencesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {
    private LoginPlatformActivity game;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh game activity, and every started page and fragment below is read
        // from it.
        game = TestHost.startGame();
    }

    /** The game's login(), a click on the channel's square; returns the page the channel started. */
    private Intent loginWith(String channel) {
        // login() is static and its window appears through posted work, so idle() must run before
        // the fragment tagged mi_login can be found. Peeking leaves the started page queued for
        // the answer helpers to take.
        LoginPlatformActivity.login();
        TestHost.idle();
        TestHost.click(TestHost.fragment(game, "mi_login"), channel);
        return shadowOf(game).peekNextStartedActivity();
    }

    /** Waits for the next onLoginResult after the first `from` Unity messages; returns its text. */
    private static String loginResult(int from) throws InterruptedException {
        // A one-slot array lets the lambda keep the match. Every line from `from` on is scanned on
        // each poll, so the last onLoginResult in that range wins. The offset 14 is the length of
        // "onLoginResult " including its space.
        String[] found = new String[1];
        TestHost.waitUntil(() -> {
            List<String> lines = TestHost.unity();
            for (String line : lines.subList(from, lines.size())) {
                int at = line.indexOf("onLoginResult ");
                if (at >= 0) found[0] = line.substring(at + 14);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void assertLoggedIn(String result) {
        // The failure text ",5" does not match because nothing precedes the comma. The actual text
        // is used as the assertion message.
        assertTrue(result, result.matches("\\d+,\\w+"));
    }

    @Test
    public void qqLoginRunsOnTheActivityResult() throws Exception {
        loginWith("QQ");
        // A cancel with no data fails the first attempt. Taking the page with
        // getNextStartedActivityForResult removes it, so the next attempt's page comes next.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(",5", loginResult(0));

        int from = TestHost.unity().size();
        loginWith("QQ");
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, page.intent.getPackage());
        Intent answer = new Intent().putExtra("openid", "qq-openid-1").putExtra("access_token", "qq-at-1")
                .putExtra("expires_time", 7776000L);
        shadowOf(game).receiveResult(page.intent, Activity.RESULT_OK, answer);
        assertLoggedIn(loginResult(from));
    }

    /** Plays WeChat: answers the request just sent through the app's WeChat entry activity. */
    private void answerWechat(int errCode) {
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
        SendAuth.Req req = new SendAuth.Req();
        // Reading the sent extras into a request recovers the state that was sent, and the
        // response copies it back.
        req.fromBundle(sent.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-code-1";
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The _wx_caller extra gives the caller's package, which names the entry activity as that
        // package plus ".wxapi.WXEntryActivity". Building and setting it up with the response
        // extras delivers the answer as a started activity.
        String caller = sent.getStringExtra("_wx_caller");
        Intent entry = new Intent().setClassName(caller, caller + ".wxapi.WXEntryActivity").putExtras(bundle);
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
    }

    @Test
    public void wechatLoginNeedsWechatInstalledAndItsResponse() throws Exception {
        // With no WeChat package installed, the click only shows a toast and fails the login.
        loginWith("微信");
        assertEquals("未检测到微信，请安装后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(",5", loginResult(0));

        // Adding a PackageInfo to the shadow package manager lets the next attempts reach WeChat:
        // errCode -2 then fails and errCode 0 logs in.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(game.getPackageManager()).installPackage(wechat);
        int from = TestHost.unity().size();
        loginWith("微信");
        answerWechat(-2);
        assertEquals(",5", loginResult(from));

        from = TestHost.unity().size();
        loginWith("微信");
        answerWechat(0);
        assertLoggedIn(loginResult(from));
    }

    /** Plays the account service: answers the authorisation page just started. */
    private void answerAccount(int resultCode, String key, String value) {
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(XiaomiOAuthorize.ACTION_AUTHORIZE, page.getAction());
        Bundle answer = new Bundle();
        answer.putString(key, value);
        answer.putString("expires_in", "3600");
        // The authorisation intent carries a ResultReceiver, and sending on it answers the waiting
        // login with no activity result involved.
        ResultReceiver response = page.getParcelableExtra(XiaomiOAuthorize.EXTRA_RESPONSE);
        response.send(resultCode, answer);
    }

    @Test
    public void accountLoginRunsOnTheAuthorisationAnswer() throws Exception {
        loginWith("小米账号");
        answerAccount(Activity.RESULT_OK, "access_token", "mi-at-1");
        assertLoggedIn(loginResult(0));

        // A later error answer is a failed login, whatever an earlier call answered.
        int from = TestHost.unity().size();
        // Channel id 10 is the id the bind test later finds stored for this account square.
        // Calling MIPlatform directly skips the login window.
        MIPlatform.getInstance().login(game, 10);
        // The result code is RESULT_OK, but the bundle holds error instead of access_token.
        answerAccount(Activity.RESULT_OK, "error", "access_denied");
        assertEquals(",5", loginResult(from));
    }

    @Test
    public void accountBindTurnsTheVisitorIntoTheAccount() throws Exception {
        loginWith("游客");
        String visitor = loginResult(0).split(",")[0];

        MIPlatform.getInstance().bind();
        TestHost.idle();
        // The guide's button is found by its resource name through ResourcesUtils, and then the
        // bind window's account square is clicked by label.
        TestHost.fragment(game, "mi_guide").getView()
                .findViewById(ResourcesUtils.getViewId(game, "btn_bind_guide")).performClick();
        TestHost.idle();
        TestHost.click(TestHost.fragment(game, "mi_bind"), "小米账号");
        answerAccount(Activity.RESULT_OK, "access_token", "mi-at-2");
        // Code 8 stores the bound account as the one the next login resumes.
        TestHost.waitUntil(() -> PreferencesUtils.getInt(game, "channelId", 0) == 10);
        // The user id kept is the visitor's own, and the stored visitorId is emptied.
        assertEquals(visitor, PreferencesUtils.getString(game, "userId"));
        assertEquals("", PreferencesUtils.getString(game, "visitorId"));
    }
}
