/*
 * The activity fetches the shared TTAdManager from AdsManagerHolder, asks for permissions if
 * needed, builds a native ad loader and starts loading straight away in onCreate. When the ad
 * loads it is stored and given interaction and download listeners. onRewardVideoCached then shows
 * it through ShowAdsHorizontal. Nulling the stored ad means each loaded ad is shown at most once,
 * even when download completion calls ShowAdsHorizontal again.
 */
package com.xiaomi.gamecenter.sdk.mi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;
import com.peldadex.sdk.log.Log;

/**
 * Loads one landscape reward video, shows it as soon as it is cached, and finishes when the ad is
 * closed or fails to load. Every event goes to Unity's onVideoComplete as a string tag.
 */
public class RewardVideoActivity extends Activity {

    private TTAdNative mTTAdNative;
    /**
     * Per-activity flag that makes the download-progress log fire once per active download; it is
     * separate from AdsManagerHolder's flag, which StopAds clears.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Set in onRewardVideoAdLoad and cleared right after showing; it is null before loading and
     * after display.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTAdManager ttAdManager = AdsManagerHolder.get();
        // The permission check runs before the ad loader is created and the load begins.
        AdsManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        LoadHorizontalAds();
    }

    public  void LoadHorizontalAds()
    {
        Log.d("AdsSDK","自动加载 0");
        // Read once at load time; LoginPlatformActivity writes it on login success or account
        // switch, so a load started before login uses whatever AdsManagerHolder held then.
        final String userID = AdsManagerHolder.userID;
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId("916939136")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //奖励名称和数量
                .setRewardName("金币")
                .setRewardAmount(3)
                //用户id
                .setUserID(userID)
                .setMediaExtra("media_extra")
                //设置横屏广告
                .setOrientation(2)
                .build();
        // A load error reaches Unity as a video error, and this activity closes: no ad will show.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","onVideoError");
                RewardVideoActivity.this.finish();
            }

            //视频广告加载完后的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("AdsSDK","自动加载 1");
                // Stored before the listeners are attached so that the later cached callback and
                // ShowAdsHorizontal can reach the ad.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("AdsSDK","自动加载 onAdShow");
                        UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","Start");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("AdsSDK","自动加载 onAdVideoBarClick");
                        UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","onAdVideoBarClick");
                    }

                    //广告关闭的回调，关闭后结束当前页面
                    @Override
                    public void onAdClose() {
                        Log.d("AdsSDK","自动加载 onAdClose");
                        UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","onAdClose");
                        // Closing the ad and a load error are the paths in this class that
                        // finish the activity.
                        RewardVideoActivity.this.finish();
                    }

                    //表示播放当前广告视频播放完成
                    @Override
                    public void onVideoComplete() {
                        Log.d("AdsSDK","播放完,自动加载下一个");
                        UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","Completed");
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("AdsSDK","自动加载 onVideoError");
                        UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("AdsSDK","自动加载 onRewardVerify");
                        // Only a verified reward reaches Unity; amount and name are not
                        // forwarded.
                        if (rewardVerify) {
                            UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","onRewardVerify");
                        }
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // onIdle resets the flag, so a download that restarts logs once more.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.d("AdsSDK","下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("AdsSDK","下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("AdsSDK","下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("AdsSDK","下载完成，点击下载区域重新下载");

                        // Shows the ad only if it has not been shown yet; otherwise
                        // mttRewardVideoAd is null and the call does nothing.
                        ShowAdsHorizontal();
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("AdsSDK","安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("AdsSDK","自动加载 2");
                // Unity gets "VideoOpened" before the show call, and "Start" follows when onAdShow
                // fires.
                UnityPlayer.UnitySendMessage("Main Camera", "onVideoComplete","VideoOpened");
                ShowAdsHorizontal();
            }
        });
    }

    public void ShowAdsHorizontal()
    {
        // A call before the load finishes, or a second call, does nothing. Setting the field to
        // null after showRewardVideoAd keeps this ad from being shown twice.
        if (mttRewardVideoAd != null) {
            Log.d("AdsSDK","正常播放广告");
            mttRewardVideoAd.showRewardVideoAd(this);
            mttRewardVideoAd = null;
        }
    }

}
