/*
 * Gathers app identity at construction: app id, channel, a fixed SDK version, package name and
 * version name. It adds these under ParamKey keys to the base maps, in a full form and in a
 * shorter form without the package name.
 */
package com.xiaomi.migame.analytics.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.model.base.BasePublicData;

import java.util.HashMap;

/**
 * 应用数据
 */
public class AppData extends BasePublicData {

    private String appId;
    private String channel;
    private String sdkVersion;
    private String packageName;
    private String versionName;
    private int versionCode;

    /**
     * The package name comes from the context and is looked up with flags 0. If the package
     * manager cannot find it, version name falls back to "1.0.0" and version code to 1, so both
     * fields are set either way. appId and channel are stored exactly as passed.
     */
    public AppData(Context context, String appId, String channel) {
        super(context);
        this.appId = appId;
        this.channel = channel;
        this.sdkVersion = "1.1.0";
        this.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            this.versionName = "1.0.0";
            this.versionCode = 1;
        }
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put(ParamKey.APP_APP_ID, appId);
        map.put(ParamKey.APP_CHANNEL, channel);
        map.put(ParamKey.APP_SDK_VERSION, sdkVersion);
        map.put(ParamKey.APP_PACKAGE_NAME, packageName);
        map.put(ParamKey.APP_VERSION_NAME, versionName);
        return map;
    }

    /**
     * Omits the package name; app id, channel, SDK version and version name still appear.
     */
    @Override
    public HashMap<String, String> toSimpleMap() {
        HashMap<String, String> map = super.toSimpleMap();
        map.put(ParamKey.APP_APP_ID, appId);
        map.put(ParamKey.APP_CHANNEL, channel);
        map.put(ParamKey.APP_SDK_VERSION, sdkVersion);
        map.put(ParamKey.APP_VERSION_NAME, versionName);
        return map;
    }

    public String getAppId() {
        return appId;
    }
}
