/*
 * Checks how the Unity wrapper relays game-center login and switch answers to Unity, and that the
 * manifest ids reach the game-center init. setUp points UnityPlayer at a fresh activity; each test
 * calls a wrapper method, then answer plays the started page by sending a code and an account
 * bundle through the ResultReceiver in its intent. answer returns only the Unity messages sent
 * after that, so each assertion sees one answer's effect.
 */
package com.xiaomi.migame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MiGameSDKUnityWrapperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tests read started pages from this activity, so the wrapper must start them from
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = activity;
    }

    /** Plays the game-center service: answers the login page just started; returns what Unity got. */
    private List<String> answer(String action, int code, Bundle account) {
        // The message list grows across calls; counting it first lets the returned slice hold only
        // what this answer caused.
        int before = UnityPlayer.sentMessages().size();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, page.getAction());
        ResultReceiver response = page.getParcelableExtra(MiCommplatform.EXTRA_RESPONSE);
        response.send(code, account);
        // Runs the main looper so work posted by the receiver reaches Unity before the list is
        // read.
        ShadowLooper.idleMainLooper();
        List<String> sent = UnityPlayer.sentMessages();
        return sent.subList(before, sent.size());
    }

    /**
     * Builds the account with the uid and session keys; success messages carry them as Uid and
     * session JSON.
     */
    private static Bundle account(long uid, String session) {
        Bundle b = new Bundle();
        b.putLong("uid", uid);
        b.putString("session", session);
        return b;
    }

    @Test
    public void applicationInitsGameCenterWithTheManifestIds() {
        // The manifest's meta-data values lose their first three characters ("mi_").
        assertEquals("2882303761517000001", MiCommplatform.getInstance().getAppInfo().getAppId());
        assertEquals("5761700000001", MiCommplatform.getInstance().getAppInfo().getAppKey());
    }

    @Test
    public void loginAnswersReachUnityByCode() {
        // Code 0 with an account gives onLoginSuccess, -12 onLoginCancel, -102 onLoginFail, and
        // -18006 sends nothing at all.
        MiGameSDKUnityWrapper.loginAccount();
        assertEquals("[UnitySendMessage MiGameSDKCallbackWrapper onLoginSuccess {\"Uid\":42,\"session\":\"s-42\"}]",
                answer(MiCommplatform.ACTION_LOGIN, 0, account(42, "s-42")).toString());
        MiGameSDKUnityWrapper.loginAccount();
        assertEquals("[UnitySendMessage MiGameSDKCallbackWrapper onLoginCancel -12]",
                answer(MiCommplatform.ACTION_LOGIN, -12, null).toString());
        MiGameSDKUnityWrapper.loginAccount();
        assertEquals("[UnitySendMessage MiGameSDKCallbackWrapper onLoginFail -102]",
                answer(MiCommplatform.ACTION_LOGIN, -102, null).toString());
        MiGameSDKUnityWrapper.loginAccount();
        assertTrue(answer(MiCommplatform.ACTION_LOGIN, -18006, null).isEmpty());
    }

    @Test
    public void switchAnswersReachUnityAsSwitchCalls() {
        // The change-account action takes the same path but reports through the Switch messages;
        // here -3 reaches onSwitchFail.
        MiGameSDKUnityWrapper.switchAccount();
        assertEquals("[UnitySendMessage MiGameSDKCallbackWrapper onSwitchSuccess {\"Uid\":7,\"session\":\"s-7\"}]",
                answer(MiCommplatform.ACTION_CHANGE_ACCOUNT, 0, account(7, "s-7")).toString());
        MiGameSDKUnityWrapper.switchAccount();
        assertEquals("[UnitySendMessage MiGameSDKCallbackWrapper onSwitchCancel -12]",
                answer(MiCommplatform.ACTION_CHANGE_ACCOUNT, -12, null).toString());
        MiGameSDKUnityWrapper.switchAccount();
        assertEquals("[UnitySendMessage MiGameSDKCallbackWrapper onSwitchFail -3]",
                answer(MiCommplatform.ACTION_CHANGE_ACCOUNT, -3, null).toString());
    }
}
