package com.xiaomi.migame;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiGameSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo applicationInfo;
        String appId = null;
        String appKey = null;

        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Each meta-data value is used with its first three characters dropped. A value
            // shorter than three characters makes substring throw. No meta-data block, or no such
            // entry, is logged like a missing package.
            appId = applicationInfo.metaData.getString("MiSDK_AppId").substring(3);
            appKey = applicationInfo.metaData.getString("MiSDK_AppKey").substring(3);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Log.e("MiGameSDK", "Manifest.xml => meta-data 为空");
        }

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);

        // Init runs even when the lookup failed, in which case it gets the null id and key.
        MiCommplatform.Init(this, appInfo);
    }
}
