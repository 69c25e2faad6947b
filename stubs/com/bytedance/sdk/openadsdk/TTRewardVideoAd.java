package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the rewarded-video ad SDK's loaded ad (the real SDK can't be had here). Shown, it
 * plays on the main thread through onAdShow, onVideoComplete, onRewardVerify (with the slot's
 * reward and the manager's verified flag) and onAdClose. It never downloads an app, so no download
 * listener is called.
 */
public class TTRewardVideoAd {
    private final AdSlot slot;
    private final boolean verified;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot, boolean verified) {
        this.slot = slot;
        this.verified = verified;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(verified, slot.getRewardAmount(), slot.getRewardName());
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
