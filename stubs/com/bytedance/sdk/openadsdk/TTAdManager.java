package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the rewarded-video ad SDK's manager (the real SDK can't be had here). It makes ad
 * loaders for the app id given at init and keeps the slot of the last ad loaded.
 */
public class TTAdManager {
    final String appId;
    AdSlot lastSlot;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }

    /** The stand-in needs no permission: nothing to ask. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /** The slot of the last ad loaded (what the stand-in was handed). */
    public AdSlot lastSlot() {
        return lastSlot;
    }
}
