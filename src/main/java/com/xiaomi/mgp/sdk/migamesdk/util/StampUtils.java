package com.xiaomi.mgp.sdk.migamesdk.util;

import java.util.UUID;

/**
 * Time stamp and nonce of a server request.
 */
public class StampUtils {

    // 秒级时间戳
    public static long timestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    // 随机串：每次调用都不同，与请求地址无关
    public static String randstamp(String url) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
