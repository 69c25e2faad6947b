package com.xiaomi.gamecenter.sdk.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.peldadex.sdk.log.Log;

/**
 * Holds the ad SDK for the game: InitAds sets it up once, ShowAdsVideo opens RewardVideoActivity,
 * and userID (set by login) goes into every ad requested.
 */
public class AdsManagerHolder {
    public static String userID;
    // Set while an ad video is asked for; StopAds clears it.
    public static boolean mHasShowDownloadActive = false;
    private static Context mContext;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void InitAds(Context context, String appId, String zoneId) {
        Log.d("AdsSDK", "InitAds appId:" + appId + " zoneId:" + zoneId);
        mContext = context;
        TTAdSdk.init(context, appId);
    }

    public static void ShowAdsVideo() {
        mHasShowDownloadActive = true;
        Intent intent = new Intent(mContext, RewardVideoActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
