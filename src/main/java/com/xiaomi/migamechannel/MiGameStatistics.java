package com.xiaomi.migamechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.migamechannel.activity.OfficialWebsiteActivity;
import com.xiaomi.migamechannel.callback.MiGameOfficialWebsiteCallback;
import com.xiaomi.migamechannel.callback.MiGameRoleConfigCallback;
import com.xiaomi.migamechannel.net.MiGameHttpTool;
import com.xiaomi.migamechannel.utils.ImeiUtils;
import com.xiaomi.migamechannel.utils.InfoUtils;
import com.xiaomi.migamechannel.utils.URLBase64;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Static statistics and website entry points. Every event is a JSON object built by getJsonObject,
 * URL-Base64 encoded from UTF-8 and sent with MiGameHttpTool. The role id and level from the last
 * event are kept and reused by later events.
 */
public final class MiGameStatistics {
    private static String TAG = MiGameStatistics.class.getSimpleName();
    private static boolean sInitialized = false;
    private static Context sContext = null;
    private static String sAppId = "";
    private static String sInitTime = "";
    private static MiGameChannel sGameChannel;
    private static String sJsonCode = "";
    private static long sStartTime = 0;
    private static String sRoleId = "";
    private static String sRoleLevel = "";
    private static int sEntryStatus = 0;
    private static String sGameCommunityWebUrl = "";
    private static String sToken = "";
    private static int sCommunityStatus = 0;
    private static int sUpdateStatus = 0;

    /**
     * Initialize the SDK. Call this before the other methods of the SDK.
     * Only one initialization per day is sent.
     *
     * @param context Context; its application context is kept.
     * @param appId   Game ID.
     * @param channel Game channel.
     * @return Initialize success or failure
     */
    public static boolean Initialize(Context context, String appId,
                                     MiGameChannel channel) {
        if (context == null || TextUtils.isEmpty(appId) || channel == null)
            return false;

        // A second call on the same day returns false without sending anything and leaves
        // sInitialized as it was.
        if (sInitTime.equals(InfoUtils.getDate()))
            return false;

        Log.i(TAG, "Initialize:[version:1.1.6,appId:" + appId
                + ",channel:" + channel.toString() + "]");

        // Only the application context is stored, so an Activity passed in is not held by this
        // static field.
        sContext = context.getApplicationContext();
        sAppId = appId;
        sGameChannel = channel;
        // The date is recorded before the send, so if the send fails, further Initialize calls
        // that day still return false and sInitialized stays false.
        sInitTime = InfoUtils.getDate();

        SharedPreferences sharedPreferences = sContext.getSharedPreferences
                ("MiGameSDK", Context.MODE_PRIVATE);
        // This restores the website URL saved by the last successful OfficeWebsiteInitialize, for
        // use before that call completes.
        sGameCommunityWebUrl = sharedPreferences.getString("OfficialWebsite", "");

        JSONObject jo = getJsonObject();
        try {
            // This replaces the default "t" set in getJsonObject.
            jo.put("t", "ini");
            Log.e("MiGameAnalytic", jo.toString());
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sInitialized = MiGameHttpTool.sendStatistics(sJsonCode);
        return sInitialized;
    }

    /**
     * New roles were registered or started games counted.
     *
     * @param roleId    Role ID
     * @param roleLevel Role level
     * @return Whether the statistics were sent; false if not initialized or an argument is empty.
     */
    public static boolean Register(String roleId, String roleLevel) {
        if (!sInitialized || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleLevel))
            return false;

        // The sInitialized check comes first, so sContext, sAppId and sGameChannel are already set
        // for this re-initialization. When the day has changed, the init event is sent again
        // first, and if that fails this event is dropped.
        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "Register:[roleId:" + roleId + ",roleLevel:" + roleLevel + "]");

        sRoleId = roleId;
        sRoleLevel = roleLevel;

        JSONObject jo = getJsonObject();
        try {
            jo.put("t", "reg");
            jo.put("u", roleId);
            jo.put("l", roleLevel);
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * Entry into the game to be counted.
     *
     * @param roleId    Role ID
     * @param roleLevel Role level
     * @return Whether the statistics were sent; false if not initialized or an argument is empty.
     */
    public static boolean Login(String roleId, String roleLevel) {
        if (!sInitialized || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleLevel))
            return false;

        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "Login:[roleId:" + roleId + ",level:" + roleLevel + "]");

        sRoleId = roleId;
        sRoleLevel = roleLevel;

        JSONObject jo = getJsonObject();
        try {
            jo.put("t", "hd");
            jo.put("u", sRoleId);
            jo.put("l", sRoleLevel);
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * Statistics role level.
     *
     * @param roleLevel Role level
     * @return Whether the statistics were sent; false if not initialized or the level is empty.
     */
    public static boolean RoleLevelUpgrade(String roleLevel) {
        if (!sInitialized || TextUtils.isEmpty(roleLevel))
            return false;

        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "RoleLevelUpgrade:[roleLevel:" + roleLevel + "]");

        sRoleLevel = roleLevel;

        JSONObject jo = getJsonObject();
        try {
            jo.put("t", "up");
            // The role id is the last one stored by Register, Login, a recharge call or
            // OfficeWebsiteInitialize, and is empty if none has run.
            jo.put("u", sRoleId);
            jo.put("l", roleLevel);
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * Count the number of people who clicked to pay before.
     *
     * @param roleId    Role ID; the last one is kept if empty.
     * @param roleLevel Role level; the last one is kept if empty.
     * @param cent      Payment amount (cents); must be filled in.
     * @return Whether the statistics were sent; false if not initialized or the amount is empty.
     */
    public static boolean BeforeRecharge(String roleId, String roleLevel,
                                         String cent) {
        if (!sInitialized || TextUtils.isEmpty(cent))
            return false;

        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "BeforeRecharge:[roleId:" + roleId + ",roleLevel:" + roleLevel + ",cent:" +
                cent + "]");

        // An empty roleId keeps the previously stored one, which is also sent.
        if (!TextUtils.isEmpty(roleId))
            sRoleId = roleId;

        if (!TextUtils.isEmpty(roleLevel))
            sRoleLevel = roleLevel;


        JSONObject jo = getJsonObject();
        try {
            jo.put("t", "pay");
            jo.put("u", sRoleId);
            jo.put("l", sRoleLevel);
            jo.put("p", cent);
            // Both recharge events share "t" = "pay" and are told apart only by "s".
            jo.put("s", "before");
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * The number of people who successfully recharge was counted.
     *
     * @param roleId    Role ID; the last one is kept if empty.
     * @param roleLevel Role level; the last one is kept if empty.
     * @param cent      Payment amount (cents); must be filled in.
     * @return Whether the statistics were sent; false if not initialized or the amount is empty.
     */
    public static boolean AfterRecharge(String roleId, String roleLevel, String cent) {
        if (!sInitialized || TextUtils.isEmpty(cent))
            return false;

        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "AfterRecharge:[roleId:" + roleId + ",roleLevel:" + roleLevel + ",cent:" +
                cent + "]");

        if (!TextUtils.isEmpty(roleId))
            sRoleId = roleId;

        if (!TextUtils.isEmpty(roleLevel))
            sRoleLevel = roleLevel;

        JSONObject jo = getJsonObject();
        try {
            jo.put("t", "pay");
            jo.put("u", sRoleId);
            jo.put("l", sRoleLevel);
            jo.put("p", cent);
            // "suc" marks the successful recharge, as opposed to "before".
            jo.put("s", "suc");
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }


    /**
     * Please call this method in the onResume event of the game entrance Activity.
     * This will initialize the time that the player started the session.
     *
     * @return Initialize success or failure
     */
    public static boolean onResume() {
        if (!sInitialized)
            return false;

        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "onResume");

        // Only the first onResume after a pause sets the start. Repeated onResume calls keep the
        // earliest start, in seconds.
        if (sStartTime == 0)
            sStartTime = System.currentTimeMillis() / 1000;

        return true;
    }

    /**
     * Please call this method for the onPause event of the game entry Activity.
     *
     * @return Count the time and upload successfully or fail.
     */
    public static boolean onPause() {
        // With no start time recorded by onResume, nothing is sent and false is returned.
        if (sStartTime == 0)
            return false;

        if (!sInitialized)
            return false;

        if (!sInitTime.equals(InfoUtils.getDate()) && !Initialize(sContext, sAppId, sGameChannel))
            return false;

        Log.i(TAG, "onPause");

        long lastEndTime = System.currentTimeMillis() / 1000;
        // Example: start 1000 and end 1600 give a duration of 600, sent as the string "600".
        long duration = lastEndTime - sStartTime;

        JSONObject jo = getJsonObject();
        try {
            jo.put("t", "ti");
            jo.put("u", sRoleId);
            jo.put("l", sRoleLevel);
            jo.put("c", String.valueOf(sStartTime)); //Start time
            jo.put("le", String.valueOf(lastEndTime)); //End time
            jo.put("p", String.valueOf(duration)); //Cumulative duration (seconds)
            sJsonCode = URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start time is cleared before the send, so the next onResume starts a new session
        // even when this upload fails.
        sStartTime = 0;
        return MiGameHttpTool.sendStatistics(sJsonCode);
    }

    /**
     * Fetch the role information for the token and report the official website status.
     *
     * @param token  User token.
     * @param config Interface callback. The official website status is delivered
     *               via the callback function on the main thread.
     */
    public static void OfficeWebsiteInitialize(final String token,
                                               final MiGameRoleConfig config) {
        // The token is stored before the request so OfficialWebsite can pass it on later.
        sToken = token;
        MiGameHttpTool.getRoleInfo(sToken, new MiGameRoleConfigCallback() {
            @Override
            public void config(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other result code leaves the previous statuses and URL untouched, and
                    // the callback below still runs.
                    if (jsonObject.getInt("resultCode") == 200) {
                        JSONObject resultBody = jsonObject.getJSONObject("resultBody");
                        sRoleId = resultBody.getJSONObject("role").getString("roleId");
                        sRoleLevel = resultBody.getJSONObject("role").getString("level");
                        sEntryStatus = resultBody.getInt("entryStatus");
                        sUpdateStatus = resultBody.getInt("updateStatus");
                        sCommunityStatus = resultBody.getInt("communityStatus");
                        sGameCommunityWebUrl = resultBody.getString("gameCommunityWebUrl");

                        SharedPreferences.Editor editor = sContext.getSharedPreferences
                                ("MiGameSDK", Context.MODE_PRIVATE).edit();
                        editor.putString("OfficialWebsite", sGameCommunityWebUrl);
                        // The URL is persisted so Initialize can restore it on a later start.
                        editor.apply();
                    }
                } catch (Exception e) {
                    // A parse or field error sets sEntryStatus to 1. The status then depends on
                    // whatever URL is already held, such as the one restored from preferences in
                    // Initialize.
                    sEntryStatus = 1;
                    e.printStackTrace();
                }

                // The Handler is bound to the main looper, so config is called on the main thread
                // whatever thread runs this callback.
                new Handler(sContext.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (config != null) {
                            // sEntryStatus 0 or an empty URL gives Close. Otherwise, updateStatus
                            // 0 gives Normal and any other value gives Notification.
                            if (sEntryStatus == 0 || TextUtils.isEmpty(sGameCommunityWebUrl)) {
                                config.config(MiGameOfficialWebsiteStatus.Close);
                            } else {
                                if (sUpdateStatus == 0) {
                                    config.config(MiGameOfficialWebsiteStatus.Normal);
                                } else {
                                    config.config(MiGameOfficialWebsiteStatus.Notification);
                                }
                            }
                        }
                    }
                }.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Open the game website.
     *
     * @param activity      This Activity.
     * @param customWebsite Custom website; may be empty, then the configured website is used.
     * @param callback      Interface callback for the website page.
     * @return Whether the website page was started.
     */
    public static boolean OfficialWebsite(Activity activity,
                                          String customWebsite,
                                          MiGameOfficialWebsiteCallback callback) {
        // sEntryStatus must be exactly 1, which only OfficeWebsiteInitialize sets. A non-empty
        // customWebsite takes precedence over the configured URL.
        if (activity == null || sToken == null || sEntryStatus != 1 ||
                (TextUtils.isEmpty(sGameCommunityWebUrl) && TextUtils.isEmpty(customWebsite)))
            return false;

        // This is a single static slot, so each call replaces the callback of any earlier page.
        OfficialWebsiteActivity.sGameOfficialWebsiteCallback = callback;

        Intent intent = new Intent(activity, OfficialWebsiteActivity.class);
        intent.putExtra("url", TextUtils.isEmpty(customWebsite) ? sGameCommunityWebUrl : customWebsite);
        intent.putExtra("token", sToken);
        intent.putExtra("communityStatus", sCommunityStatus);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Jump to a specific webpage directly.
     *
     * @param activity      This Activity.
     * @param customWebsite Custom site.
     * @param callback      Interface callback for the website page.
     * @return Only whether the webpage jump instruction is issued successfully is returned.
     */
    public static boolean Website(Activity activity, String customWebsite,
                                          MiGameOfficialWebsiteCallback callback) {
        if (activity == null || TextUtils.isEmpty(customWebsite))
            return false;

        OfficialWebsiteActivity.sGameOfficialWebsiteCallback = callback;

        Intent intent = new Intent(activity, OfficialWebsiteActivity.class);
        intent.putExtra("url", customWebsite);
        intent.putExtra("token", "");
        // Here the extra is an empty String, while OfficialWebsite puts an int, so a reader of
        // "communityStatus" can receive either type.
        intent.putExtra("communityStatus", "");
        activity.startActivity(intent);
        return true;
    }

    /**
     * Send the sharing result to the website page via broadcast.
     *
     * @param shareResult Whether the sharing is successful.
     */
    public static void OfficialWebsiteShareResultNotification(boolean shareResult) {
        Intent intent = new Intent();
        intent.setAction(OfficialWebsiteActivity.OFFICIAL_WEBSITE_NOTIFICATION_ACTION);
        intent.putExtra("shareResult", shareResult);
        // This uses sContext, which is only set by Initialize.
        sContext.sendBroadcast(intent);
    }

    /**
     * These are the common fields of every event. "t" defaults to "ini", and callers replace it
     * with put. If sGameChannel or sContext is unset, the exception is caught and a partly filled
     * object is returned.
     */
    private static JSONObject getJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("t", "ini");
            jo.put("i", InfoUtils.getInformation(sContext));
            if (sGameChannel.equals(MiGameChannel.XiaoMi)) {
                // The device id is only added for the XiaoMi channel. Other channels send an empty
                // "ifa".
                jo.put("ifa", ImeiUtils.getNewDeviceId(sContext));
            } else {
                jo.put("ifa", "");
            }
            jo.put("g", sAppId);
            jo.put("v", InfoUtils.getAppVersion(sContext));
            jo.put("sv", "1.1.6");
            jo.put("ch", InfoUtils.getChannel(sContext, sGameChannel));
            String subChannel = InfoUtils.getSubChannel(sContext, sGameChannel);
            // "cid" is left out entirely when there is no sub-channel.
            if (subChannel != null)
                jo.put("cid", subChannel);
            jo.put("pl", "a");
            jo.put("ua", InfoUtils.get_phone_ua());
            jo.put("m", InfoUtils.getModel());
            jo.put("os", InfoUtils.getOsVersion());
            jo.put("cr", InfoUtils.getOperator(sContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * This returns the URL-Base64 encoded JSON of the device fields. Unlike getJsonObject, "ifa"
     * is omitted rather than empty for channels other than XiaoMi. An empty string is returned
     * only if UTF-8 encoding fails.
     */
    public static String getDeviceId() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("i", InfoUtils.getInformation(sContext));
            if (sGameChannel.equals(MiGameChannel.XiaoMi)) {
                jo.put("ifa", ImeiUtils.getNewDeviceId(sContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * This returns the URL-Base64 encoded JSON of "ch" and, when present, "cid". An empty string
     * is returned only if UTF-8 encoding fails.
     */
    public static String getChannelId() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ch", InfoUtils.getChannel(sContext, sGameChannel));
            String subChannel = InfoUtils.getSubChannel(sContext, sGameChannel);
            if (subChannel != null)
                jo.put("cid", subChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return URLBase64.encode(jo.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }
}
