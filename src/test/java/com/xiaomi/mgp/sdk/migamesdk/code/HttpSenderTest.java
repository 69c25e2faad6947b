/*
 * A Robolectric test that starts a local GameServer on a free port with the SDK's appkey, sends
 * signed JSON through HttpSender.sendSynPost, and checks the code, payload and calling thread the
 * listener reports. The send helper blocks by polling while it runs the main looper, so callbacks
 * posted there arrive. The server is stopped in finally, and one last request checks the code when
 * nothing listens.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.MiGameSdkListener;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;
import com.xiaomi.mgp.server.GameServer;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The request path: a signed request is answered, a changed or unsendable one reaches onFailed. */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    /** Sends and waits; answer = {code, data (success) or msg (failure), called on main thread}. */
    private static Object[] send(String url, JSONObject json) throws Exception {
        // Slot 0 is written last in each callback because the poll below stops on it, so slots 1
        // and 2 are already set by then.
        Object[] answer = new Object[3];
        HttpSender.sendSynPost(url, json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                answer[1] = data;
                answer[2] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = code;
            }

            @Override
            public void onFailed(int code, String msg) {
                answer[1] = msg;
                answer[2] = Looper.myLooper() == Looper.getMainLooper();
                answer[0] = code;
            }
        });
        // The poll runs at most 1000 rounds of 10 ms, about 10 seconds. Each round runs the main
        // looper, and a timeout returns the array with null slots.
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer;
    }

    @Test
    public void signedRequestPassesChangedOneIsRefusedErrorsGiveMinusOne() throws Exception {
        MiGameSdk sdk = MiGameSdk.getInstance();
        // init needs a listener, and this proxy answers every call with null.
        sdk.setSdkListener((MiGameSdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MiGameSdkListener.class}, (proxy, method, args) -> null));
        sdk.init(Robolectric.buildActivity(Activity.class).setup().get());
        int port;
        // Port 0 picks a free port. The socket is closed at once so the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String base = "http://localhost:" + port + "/";
        GameServer server = GameServer.start(base, sdk.getParams().getString("appkey"));
        try {
            JSONObject login = new JSONObject().put("appid", sdk.getParams().getLong("appid"))
                    .put("uniqueIdentify", "device-1").put("nonce", StampUtils.randstamp(base));
            // The object passed to encStr is the one posted; encStr's return value is not used.
            SignUtils.encStr(login);
            Object[] ok = send(base + "user/touristLogin", login);
            assertEquals(200, ok[0]);
            assertTrue(((JSONObject) ok[1]).getLong("userId") > 0);
            assertEquals(true, ok[2]);

            // A nested object takes part in the sign by its text.
            JSONObject bind = new JSONObject().put("userId", ((JSONObject) ok[1]).getLong("userId")).put("channelId", 10)
                    .put("extension", new JSONObject().put("uid", "").put("session", "a/\"b"));
            SignUtils.encStr(bind);
            assertEquals(200, send(base + "user/touristBind", bind)[0]);

            // Changing a field after signing, without signing again, gets 1001 with a text
            // message.
            login.put("uniqueIdentify", "device-2");
            Object[] refused = send(base + "user/touristLogin", login);
            assertEquals(1001, refused[0]);
            assertTrue(refused[1] instanceof String);
            assertEquals(true, refused[2]);
        } finally {
            server.stop();
        }

        // Nothing listens any more.
        Object[] down = send(base + "user/login", new JSONObject());
        assertEquals(-1, down[0]);
        assertEquals(true, down[2]);
    }
}
