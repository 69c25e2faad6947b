package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the rewarded-video ad SDK's download listener (the real SDK can't be had here):
 * the calls an ad that offers an app would make while it downloads.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
