/*
 * Runs each JSON POST on a two-thread daemon pool and hands the outcome back on the main thread.
 * sendSynPost returns at once. post does the blocking HTTP exchange, the pool task turns the reply
 * body into code, msg and data, and MAIN delivers onSuccess or onFailed. Any failure along the way
 * becomes code -1 with the exception's message.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts a JSON request to the account and order server off the main thread. The reply is
 * {"code":int,"msg":string,"data":object}; code 200 is success.
 */
public class HttpSender {
    /**
     * In milliseconds; applied separately to the connect and to each read.
     */
    private static final int TIMEOUT = 5000;
    /**
     * At most two requests run at once, and more wait in the queue; daemon threads don't keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "MiGameSDK-http");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void sendSynPost(final String url, final JSONObject json, final HttpListener listener) {
        EXECUTOR.execute(() -> {
            int code;
            String msg;
            JSONObject data = null;
            try {
                JSONObject reply = new JSONObject(post(url, json.toString()));
                // A reply without an int "code" throws here and ends in the catch as -1.
                code = reply.getInt("code");
                msg = reply.optString("msg");
                if (code == 200) {
                    data = reply.optJSONObject("data");
                    // A missing "data" becomes an empty object, so onSuccess never receives null.
                    if (data == null) {
                        data = new JSONObject();
                    }
                }
            } catch (Exception e) {
                code = -1;
                // String.valueOf turns a null message into "null". For example, HTTP 500 gives
                // onFailed(-1, "HTTP 500").
                msg = String.valueOf(e.getMessage());
            }
            // The copies are needed because code and msg are assigned in both try and catch, so
            // they aren't effectively final for the lambda.
            final int fCode = code;
            final String fMsg = msg;
            final JSONObject fData = data;
            MAIN.post(() -> {
                if (fCode == 200) {
                    listener.onSuccess(fCode, fData, fMsg);
                } else {
                    listener.onFailed(fCode, fMsg);
                }
            });
        });
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // A non-200 status throws before the body is read, so any body the server sent with it
            // is not parsed.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + status);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on both success and throw, releasing the connection.
            conn.disconnect();
        }
    }
}
