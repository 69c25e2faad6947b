package com.peldadex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.mi.LoginPlatformActivity;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayPresenter;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPlatform;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserPresenter;
import com.xiaomi.mgp.server.GameServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the game's part in tests: a fresh SDK (its singletons are per process, and Robolectric
 * keeps one process for all tests), the server stand-in from the settings file, the game
 * activity, and waits that run the main looper.
 */
public class TestHost {
    private static GameServer sServer;
    private static int sSeen;

    /** The server stand-in at the settings' base URL, started once for all tests. */
    public static GameServer server() throws Exception {
        if (sServer == null) {
            JSONObject params = settings().getJSONObject("params");
            sServer = GameServer.start(params.getString("server_base_url"), params.getString("appkey"));
        }
        return sServer;
    }

    public static JSONObject settings() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("osdk_plugins.json")) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Forgets every singleton of the SDK and the game's static state. */
    public static void reset() throws Exception {
        clear(OSDK.class, "mInstance");
        clear(PeldaDexSDK.class, "mInstance");
        clear(com.peldadex.sdk.platform.PeldaDexPlatform.class, "mInstance");
        clear(MiGameSdk.class, "mInstance");
        clear(MIPlatform.class, "instance");
        clear(MIUserPresenter.class, "mInstance");
        clear(MIPayPresenter.class, "mInstance");
        clear(LoginPlatformActivity.class, "mContext");
        clear(LoginPlatformActivity.class, "mUserId");
        Field logined = LoginPlatformActivity.class.getDeclaredField("logined");
        logined.setAccessible(true);
        logined.setBoolean(null, false);
        sSeen = UnityPlayer.sentMessages().size();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A fresh SDK, the server running, the game activity created and initSDK called. */
    public static LoginPlatformActivity startGame() throws Exception {
        server();
        reset();
        LoginPlatformActivity activity = Robolectric.buildActivity(LoginPlatformActivity.class).setup().get();
        LoginPlatformActivity.initSDK();
        idle();
        return activity;
    }

    /** The Unity messages sent since the last reset: "method message" for "Main Camera". */
    public static List<String> unity() {
        List<String> sent = UnityPlayer.sentMessages();
        List<String> lines = new java.util.ArrayList<>();
        for (String line : sent.subList(sSeen, sent.size())) {
            lines.add(line.replace("UnitySendMessage ", "").replace("Main Camera ", ""));
        }
        return lines;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (at most 20 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Waits until the game has been sent this Unity message ("method message"). */
    public static void waitForUnity(String line) throws InterruptedException {
        waitUntil(() -> unity().contains(line));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, String tag) {
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The first view below root, or root, whose text is the given text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the square or button of a window that shows the given text. */
    public static void click(Fragment window, String text) {
        View view = withText(window.getView(), text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
