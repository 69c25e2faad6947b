package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the rewarded-video ad SDK's ad loader (the real SDK can't be had here). It loads
 * one ad for the slot and reports load, then cached, on the main thread; an app id or slot id
 * that is missing gets onError.
 */
public class TTAdNative {
    private final TTAdManager manager;

    TTAdNative(TTAdManager manager) {
        this.manager = manager;
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(manager.appId) || TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40001, "no app id or slot id");
                    return;
                }
                manager.lastSlot = slot;
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot, manager.rewardVerified));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
