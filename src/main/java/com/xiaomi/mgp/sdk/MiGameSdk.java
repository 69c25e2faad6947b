/*
 * A single core object that init fills from a JSON asset: its params object becomes SDKParams, and
 * its users and pays objects become maps from channel id to plug-in objects made by reflection.
 * init reports through the listener, so setSdkListener must be called before init. Plug-ins hand
 * results to the on...Result methods, which pass them to that listener, and lifecycle calls go out
 * to every registered activity listener. The WeChat API object is built on first use from the
 * wechat_appId param, so it needs init to have run.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mgp.sdk.migamesdk.code.MIActivityListener;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.MIProductDetails;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUser;
import com.xiaomi.mgp.sdk.migamesdk.code.MIUserInfo;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;
import com.xiaomi.mgp.sdk.wxapi.WXHelperUserListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's core: reads its settings (assets/osdk_plugins.json), keeps the game activity, the
 * plug-ins and the activity listeners, and hands every result to the listener.
 */
public class MiGameSdk {
    private static final String SETTINGS = "osdk_plugins.json";
    private static MiGameSdk mInstance;

    private MiGameSdkListener mListener;
    private Activity mContext;
    private Application mApplication;
    private SDKParams mParams;
    /**
     * Starts as a holder with null maps, so getPluginParams is not null even before init, though
     * both its maps are.
     */
    private PluginParams mPluginParams = new PluginParams(null, null);
    /**
     * Callers register through getActivityListeners; each dispatch walks a copy, so a listener may
     * remove itself during its own callback without a ConcurrentModificationException.
     */
    private final List<MIActivityListener> mActivityListeners = new ArrayList<>();
    private WXHelperUserListener mWxHelperUserListener;
    private IWXAPI mIwxapi;

    public static MiGameSdk getInstance() {
        if (mInstance == null) {
            mInstance = new MiGameSdk();
        }
        return mInstance;
    }

    private MiGameSdk() {
    }

    /**
     * Reads the settings and builds the plug-ins they list, then reports 1; 2 when the settings
     * can't be read, with no plug-ins.
     */
    public void init(Activity activity) {
        mContext = activity;
        mApplication = activity.getApplication();
        // try-with-resources closes the asset stream on success and on any failure.
        try (InputStream in = activity.getAssets().open(SETTINGS)) {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            JSONObject settings = new JSONObject(new String(bytes, "UTF-8"));
            // A missing params, users or pays object throws JSONException and takes the failure
            // path, as do a non-numeric channel key and a class that can't be made.
            mParams = new SDKParams(settings.getJSONObject("params"));
            mPluginParams = new PluginParams(
                    MiGameSdk.<MIUser>plugins(settings.getJSONObject("users")),
                    MiGameSdk.<MIPay>plugins(settings.getJSONObject("pays")));
        } catch (Exception e) {
            // On any failure the state is reset to empty params and null plug-in maps, so nothing
            // from a half-read file stays, then only code 2 is reported.
            Log.e("MiGameSDK", "please check the file [" + SETTINGS + "]", e);
            mParams = new SDKParams(new JSONObject());
            mPluginParams = new PluginParams(null, null);
            // mListener must already be set; setSdkListener is the only place that sets it.
            mListener.onInitCompleted(2, "init failed: " + e);
            return;
        }
        mListener.onInitCompleted(1, "init success");
    }

    /**
     * Builds a map from channel id to a new object of the named class, in the key order keys()
     * gives; for example a pair "0": "com.xiaomi.mgp.sdk.channels.login.VisitorLogin" becomes 0
     * mapped to a new VisitorLogin. The cast is unchecked, so a class of the wrong type goes in
     * and fails with ClassCastException only when a caller reads it as MIUser or MIPay.
     */
    @SuppressWarnings("unchecked")
    private static <T> Map<Integer, T> plugins(JSONObject classes) throws Exception {
        Map<Integer, T> plugins = new LinkedHashMap<>();
        for (Iterator<String> keys = classes.keys(); keys.hasNext(); ) {
            String channel = keys.next();
            // Integer.valueOf throws on a non-numeric key, and Class.forName or newInstance throw
            // when the class is absent or has no public no-argument constructor; init catches each
            // as Exception.
            plugins.put(Integer.valueOf(channel), (T) Class.forName(classes.getString(channel)).newInstance());
        }
        return plugins;
    }

    public void setSdkListener(MiGameSdkListener listener) {
        mListener = listener;
    }

    public Activity getContext() {
        return mContext;
    }

    /**
     * An IWXAPI already created keeps the activity it was made with.
     */
    public void setContext(Activity context) {
        mContext = context;
    }

    public Application getApplication() {
        return mApplication;
    }

    public SDKParams getParams() {
        return mParams;
    }

    public PluginParams getPluginParams() {
        return mPluginParams;
    }

    public String getServerBaseUrl() {
        // Needs init first; before it mParams is null.
        return mParams.getString("server_base_url");
    }

    public List<MIActivityListener> getActivityListeners() {
        return mActivityListeners;
    }

    public void setWxHelperUserListener(WXHelperUserListener listener) {
        mWxHelperUserListener = listener;
    }

    public WXHelperUserListener getWxHelperUserListener() {
        return mWxHelperUserListener;
    }

    public IWXAPI getIwxapi() {
        // Made on first use and cached, so wechat_appId is read only once; a later init with new
        // params does not change it.
        if (mIwxapi == null) {
            String appId = mParams.getString("wechat_appId");
            mIwxapi = WXAPIFactory.createWXAPI(mContext, appId, true);
            mIwxapi.registerApp(appId);
        }
        return mIwxapi;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (MIActivityListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        for (MIActivityListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (MIActivityListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (MIActivityListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (MIActivityListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (MIActivityListener listener : new ArrayList<>(mActivityListeners)) {
            listener.onDestroy();
        }
    }

    /**
     * Login and bind results both come from the loading window's removal; 8 and 9 are a bind's.
     */
    public void onLoginCompletedResult(int code, MIUserInfo info) {
        // For example code 8 goes to onBindCompleted(8, info), while code 7 goes to
        // onLoginCompleted(7, info).
        if (code == 8 || code == 9) {
            mListener.onBindCompleted(code, info);
        } else {
            mListener.onLoginCompleted(code, info);
        }
    }

    public void onPayCompletedResult(int code, MIPayInfo info) {
        mListener.onPayCompleted(code, info);
    }

    public void onSubscribeGoodsResult(int code, String msg) {
        mListener.onSubscribeCompleted(code, msg);
    }

    public void onUnsubscribeGoodsResult(int code, String msg) {
        mListener.onUnSubscribeCompleted(code, msg);
    }

    public void onFetchProductsResult(int code, Map<String, MIProductDetails> products) {
        mListener.onFetchProductsCompleted(code, products);
    }

    public void onVisitorClickCallback() {
        mListener.onVisitorClickCallback();
    }

    /**
     * The plug-ins of osdk_plugins.json by channel id; null when the settings can't be read.
     */
    public static class PluginParams {
        /**
         * Both maps are null until init succeeds and again after a failed init, so callers must
         * check before iterating.
         */
        private final Map<Integer, MIUser> userPlugins;
        private final Map<Integer, MIPay> payPlugins;

        PluginParams(Map<Integer, MIUser> userPlugins, Map<Integer, MIPay> payPlugins) {
            this.userPlugins = userPlugins;
            this.payPlugins = payPlugins;
        }

        public Map<Integer, MIUser> getUserPlugins() {
            return userPlugins;
        }

        public Map<Integer, MIPay> getPayPlugins() {
            return payPlugins;
        }
    }
}
