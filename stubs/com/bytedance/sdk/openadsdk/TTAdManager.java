package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the rewarded-video ad SDK's manager (the real SDK can't be had here). It makes ad
 * loaders for the app id given at init and keeps the slot of the last ad loaded. Its ads' rewards
 * are verified unless a test's own call says otherwise.
 */
public class TTAdManager {
    final String appId;
    AdSlot lastSlot;
    boolean rewardVerified = true;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }

    /** The stand-in needs no permission: nothing to ask. */
    public void requestPermissionIfNecessary(Context context) {
    }

    /** For tests: whether the rewards of ads loaded from now on are verified. */
    public void setRewardVerified(boolean verified) {
        rewardVerified = verified;
    }

    /** The slot of the last ad loaded (what the stand-in was handed). */
    public AdSlot lastSlot() {
        return lastSlot;
    }
}
