package com.xiaomi.mgp.sdk.migamesdk.util;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a request for the server. The canonical string is every top-level field but "sign", keys
 * sorted, "key=value" joined with "&" (value as String.valueOf, a nested object by its toString).
 * Its HmacSHA256 with the app key, in lowercase hex, is put as "sign".
 */
public class SignUtils {

    public static void encStr(JSONObject json) throws JSONException {
        String appKey = MiGameSdk.getInstance().getParams().getString("appkey");
        if (appKey == null || appKey.isEmpty()) {
            throw new JSONException("appkey missing");
        }
        json.put("sign", hmacSha256(canonical(json), appKey));
    }

    private static String canonical(JSONObject json) throws JSONException {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (!"sign".equals(key)) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(String.valueOf(json.get(key)));
        }
        return sb.toString();
    }

    private static String hmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
