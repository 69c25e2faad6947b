/*
 * Encodes bytes as single-line URL-safe Base64 with each '=' pad written as '.'; decode reads
 * URL-safe Base64.
 */
package com.xiaomi.migamechannel.utils;

import android.util.Base64;

public final class URLBase64 {
    public static String encode(byte data[]) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP).replaceAll("=", ".");
    }

    public static byte[] decode(String url) {
        return Base64.decode(url, Base64.URL_SAFE);
    }
}
