package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game-center login SDK's app settings (the real SDK can't be had here). */
public class MiAppInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
