package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the rewarded-video ad SDK's entry point (the real SDK can't be had here): init
 * with the app id, then getAdManager.
 */
public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, String appId) {
        sManager = new TTAdManager(appId);
    }

    public static TTAdManager getAdManager() {
        if (sManager == null) {
            throw new IllegalStateException("TTAdSdk.init has not been called");
        }
        return sManager;
    }
}
