/*
 * Runs the account login and guest-upgrade (bind) flows as one shared instance that both the
 * game-facing calls and the dialog fragments call back into. login(), switchAccount() or bind()
 * opens a fragment, the fragment's callbacks start a channel plugin from userMap, and the plugin's
 * success or failure callbacks lead back here to a signed JSON request posted through HttpSender.
 * Replies are saved in PreferencesUtils and staged in mCode and mInfo; a loading window shows the
 * outcome briefly, and onLoadingFragmentDissmiss then hands the staged pair to MiGameSdk.
 * initPlugins must run before login, switchAccount or bind, and the isOn* flags keep each window
 * and click from being started twice until the fragments' resume or dismiss callbacks clear them.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.ui.BindFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.GuideFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoadingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter and all four fragment-callback interfaces at once, so every fragment is
 * handed this same object and their callbacks share one set of flags and one staged result.
 */
public class MIUserPresenter implements MIContact.ILoginPresenter,
        MIContact.IBindPresenter,
        MIContact.ILoadingFragment,
        MIContact.ILoginFragment,
        MIContact.IGuideFragment,
        MIContact.IBindFragment {

    /**
     * Built lazily by getInstance; nothing here sets it back to null, so the flags and staged
     * result last as long as the class stays loaded.
     */
    private static MIUserPresenter mInstance = null;
    /**
     * Channel plugins keyed by channel id. The constructor replaces this empty map with the SDK's
     * plugin map, which initPlugins, onBindFragmentClicked and bind lookups treat as possibly
     * null; login lookups do not check.
     */
    private Map<Integer, MIUser> userMap = new HashMap<>();

    /**
     * Host activity, first assigned in initPlugins; fragment transactions, toasts and preference
     * reads all go through it.
     */
    private Activity mContext;
    /**
     * SDK parameters handed to each plugin's init call.
     */
    private SDKParams mParams;

    /**
     * Result code waiting for the loading window to close: 4 is set on a login success, 5 on a
     * login failure, 8 on a bind success, 9 on a bind failure, and the two ServerCode values
     * replace 5 so that onLoadingFragmentDissmiss clears the saved login instead of reporting.
     */
    private int mCode;
    /**
     * Paired with mCode; neither is cleared after reporting, so a later onLoadingFragmentDissmiss
     * with nothing newly staged reports the same pair again.
     */
    private MIUserInfo mInfo;

    // 基础数据
    private boolean isOnLoginInited = false; // 初始化标志
    /**
     * Cleared by onLoginFragmentDissmiss and onLoadingFragmentDissmiss; while it is set, login and
     * switchAccount refuse to open another login window.
     */
    private boolean isOnLoginCalled = false; // 登陆弹窗就绪
    /**
     * Set when a channel button starts a plugin; cleared by onLoginSuccess, onLoginFailed,
     * onLoginFragmentResume and onLoginFragmentDissmiss.
     */
    private boolean isOnLoginClicked = false; // 登陆窗口点击防重复的标志
    /**
     * Guards showLoading and is cleared only in onLoadingFragmentDissmiss, so until that runs no
     * further loading window can be opened.
     */
    private boolean isOnLoading = false; // 等待弹窗窗口显示标志
    /**
     * Cleared only in onLoadingFragmentDissmiss, so each loading window can trigger at most one
     * account switch.
     */
    private boolean isOnLoadingTouched = false; // 等待弹窗窗口点击标志
    /**
     * Set by bind when the guide opens; cleared by onGuideFragmentDismiss.
     */
    private boolean isOnGuideCalled = false; // 游客升级弹窗就绪标志
    /**
     * Set when the guide hands over to the bind window; cleared by the guide's resume and dismiss
     * callbacks.
     */
    private boolean isOnGuideClicked = false; // 游客升级窗口点击标志
    /**
     * Cleared by the bind window's resume and dismiss callbacks and by onBindSuccess and
     * onBindFailed.
     */
    private boolean isOnBindClicked = false; // 游客升级绑定按钮点击标志

    // 小米特色页面
    private LoadingFragment loadingFragment = null; // 小米特色页面、等待弹窗
    /**
     * Kept so the close, success and failure paths can remove the same window they opened.
     */
    private LoginFragment loginFragment = null; // 小米特色页面、登陆窗口
    private GuideFragment guideFragment = null; // 小米特色页面、游客升级窗口
    private BindFragment bindFragment = null; // 小米特色页面、绑定窗口

    // 小米特色功能
    private boolean mShowDialog = true; // 是否显示进度弹窗
    /**
     * Read only when showLoading builds a window, so a change affects the next window, not one
     * already shown.
     */
    private boolean loadingFragmentClickAble = true; // 等待弹窗是否允许点击切换账号


    /**
     * Takes the plugin map from the SDK's plugin params; the plugins are not initialized until
     * initPlugins runs.
     */
    private MIUserPresenter() {
        userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
    }

    /**
     * Double-checked creation: the outer test skips the lock once an instance exists, and the
     * inner test keeps two threads that both saw null from building two instances.
     */
    public static MIUserPresenter getInstance() {
        if (mInstance == null) {
            synchronized (MIUserPresenter.class) {
                if (mInstance == null) {
                    mInstance = new MIUserPresenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * Initializes every registered plugin with the activity and SDK params, then marks the
     * presenter ready and clears every gate flag, so a repeated init starts with no window counted
     * as open. With a null map only a toast appears and isOnLoginInited keeps its previous value.
     */
    public void initPlugins() {
        mContext = MiGameSdk.getInstance().getContext();
        if (userMap != null) {
            for (int pluginId : userMap.keySet()) {
                mContext = MiGameSdk.getInstance().getContext();
                mParams = MiGameSdk.getInstance().getParams();
                userMap.get(pluginId).init(mContext, mParams);
            }
            // 初始化成功
            isOnLoginInited = true;
            // 重置点击标记
            isOnLoginCalled = false;
            isOnLoginClicked = false;
            isOnLoading = false;
            isOnLoadingTouched = false;
            isOnGuideCalled = false;
            isOnGuideClicked = false;
            isOnBindClicked = false;
        } else {
            Toast.makeText(mContext, "please [check your osdk_plugins.json]", Toast.LENGTH_SHORT).show();
        }
    }

    /*****************************************************************************
     * 小米特色功能
     *****************************************************************************/

    // ======================== 登录 ========================

    public void login() {
        if (!isOnLoginInited) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }

        // "isLogin" is set true by every successful login or bind path and set false only in
        // onLoadingFragmentDissmiss after an expired-token or failed-login reply.
        boolean isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
        if (!isLogin) {
            // 如果 登陆窗口已经显示
            if (isOnLoginCalled) {
                Toast.makeText(mContext, "login is processing,please finish it first", Toast.LENGTH_SHORT).show();
                return;
            }

            // 弹出登录窗口
            isOnLoginCalled = true;
            loginFragment = new LoginFragment();
            loginFragment.setLoginFragment(MIUserPresenter.this);
            loginFragment.setCancelable(true);
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.add(loginFragment, "mi_login");
            // commitAllowingStateLoss lets the window be added even after the activity has saved
            // its state, at the cost of the change being lost if that saved state is later
            // restored.
            transaction.commitAllowingStateLoss();
        } else {
            // 使用上次的登录状态重新登录
            // ======================== 小米SDK请求:login ========================
            long appId = MiGameSdk.getInstance().getParams().getLong("appid");

            // Channel, userId and token are whatever the last successful login or bind wrote.
            int channelId = PreferencesUtils.getInt(mContext, "channelId", 0);
            String userId = PreferencesUtils.getString(mContext, "userId");
            String token = PreferencesUtils.getString(mContext, "token");

            JSONObject json = new JSONObject();
            try {
                json.put("appid", appId);
                json.put("userId", userId);
                json.put("token", token);
                json.put("channelId", channelId);
                // The nonce is derived from the login URL by StampUtils.randstamp; unlike
                // oauthLogin, this request carries no timestamp or userName.
                json.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                // Signing is applied after every field is in place.
                SignUtils.encStr(json);

                // This login always shows the dialog, so the reply must close it, whatever an
                // earlier channel login set.
                mShowDialog = true;
                fetchLoginData(channelId, json);
            } catch (Exception e) {
                Toast.makeText(mContext, "Exception：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Opened after the request is handed to fetchLoginData; if a loading window is already
            // up, showLoading keeps that one.
            showLoading("正在登录...");
        }
    }

    /**
     * Opens the login window whether or not a login is saved; the next successful login overwrites
     * the saved channel, userId and token.
     */
    public void switchAccount() {
        if (!isOnLoginInited) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }

        // 如果 登陆窗口正在显示
        if (isOnLoginCalled) {
            Toast.makeText(mContext, "login is processing,please finish it first", Toast.LENGTH_SHORT).show();
            return;
        }

        isOnLoginCalled = true;
        loginFragment = new LoginFragment();
        loginFragment.setLoginFragment(MIUserPresenter.this);
        loginFragment.setCancelable(true);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(loginFragment, "mi_switch");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoginFragmentClose() {
        if (loginFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }

        MIUserInfo info = new MIUserInfo();
        info.setChannelId(0);
        info.setAppId(0L);
        info.setUserId(0L);
        info.setToken("");
        info.setDesc("关闭登录");

        MiGameSdk.getInstance().onLoginCompletedResult(5, info);
    }

    @Override
    public void onLoginFragmentClicked(int channelId, boolean isShowProcess) {
        // Flag：是否显示进度窗口
        mShowDialog = isShowProcess;

        if (isOnLoginClicked) {
            Toast.makeText(mContext, "channel login is processing, plesase wait for completed", Toast.LENGTH_SHORT).show();
            return;
        }

        isOnLoginClicked = true;
        // The lookup expects channelId to have a plugin, which isSupportLoginMethod reports; the
        // plugin answers through onLoginSuccess or onLoginFailed on this presenter.
        userMap.get(channelId).login(mContext, this);
    }

    @Override
    public void onLoginFragmentResume() {
        isOnLoginCalled = true;
        isOnLoginClicked = false;
    }

    @Override
    public void onLoginFragmentDissmiss() {
        isOnLoginCalled = false;
        isOnLoginClicked = false;
    }

    @Override
    public boolean isSupportLoginMethod(int channelId) {
        return userMap.get(channelId) != null;
    }

    @Override
    public void onLoginSuccess(int channelId, MIUserResult data) {
        isOnLoginClicked = false;//如果登录成功,则将isOnLoginClicked置为false

        // 游客登录时将Id和渠道信息写入缓存
        if (channelId == Constants.USER_VISITOR) {
            MIUserResult.VisitorResult result = data.getVisitorResult();
            long userId = result.getUserId();
            String token = result.getToken();

            PreferencesUtils.putInt(mContext, "channelId", channelId);
            PreferencesUtils.putString(mContext, "userId", userId + "");
            PreferencesUtils.putString(mContext, "token", token);
            PreferencesUtils.putBoolean(mContext, "isLogin", true);
            PreferencesUtils.putString(mContext, "userId", userId + "");
            PreferencesUtils.putString(mContext, "visitorId", userId + "");
        }

        if (loginFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }

        // USER_VISITOR_CALLBACK hands control to the game through onVisitorClickCallback: no
        // request is sent, no result is staged and no loading window opens.
        if (channelId == Constants.USER_VISITOR_CALLBACK) {
            // 渠道 100：交由游客点击回调处理
            MiGameSdk.getInstance().onVisitorClickCallback();
        } else {
            // 第三方登录
            if (mShowDialog) {
                showLoading("正在登录...");
            }
            oauthLogin(channelId, data);
        }
    }

    @Override
    public void onLoginFailed(int channelId, String message) {
        isOnLoginClicked = false;//如果登录失败,则将isOnLoginClicked置为false

        MIUserInfo info = new MIUserInfo();
        // Only USER_VISITOR failures are flagged as visitor results.
        info.setVisitorFlag(channelId == Constants.USER_VISITOR ? Constants.VISITOR_STATE_TRUE : Constants.VISITOR_STATE_FALSE);
        info.setChannelId(channelId);
        info.setAppId(0L);
        info.setUserId(0L);
        info.setToken("");
        info.setDesc("");
        mCode = 5;
        mInfo = info;

        if (loginFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(loginFragment);
            transaction.commitAllowingStateLoss();
        }
        showLoading("正在登录...");
        dismissLoading(channelId, message);
    }

    // ======================== 小米SDK请求:login ========================
    private void oauthLogin(int channelId, MIUserResult result) {
        long appId = MiGameSdk.getInstance().getParams().getLong("appid");

        JSONObject json = new JSONObject();
        try {
            json.put("appid", appId);
            json.put("channelId", channelId);
            json.put("userName", "");
            json.put("timestamp", StampUtils.timestamp());
            json.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));

            JSONObject extension = new JSONObject();

            // Each case reads only its own sub-result from MIUserResult; a channel with no case
            // sends nothing and stages nothing.
            switch (channelId) {
                // Channel 0 sends no request. Its result is staged with code 4 and reported when
                // the dialog closes, or at once when no dialog is shown.
                case Constants.USER_VISITOR: { // 00 游客
                    // Stores the channel and visitorId here; userId and token for a guest were
                    // already written in onLoginSuccess.
                    PreferencesUtils.putInt(mContext, "channelId", channelId);
                    PreferencesUtils.putBoolean(mContext, "isLogin", true);
                    PreferencesUtils.putString(mContext, "visitorId", result.getVisitorResult().getUserId() + "");

                    // 回调
                    MIUserInfo info = new MIUserInfo();
                    info.setVisitorFlag(Constants.VISITOR_STATE_TRUE);
                    info.setChannelId(channelId);
                    info.setAppId(result.getVisitorResult().getAppid());
                    info.setUserId(result.getVisitorResult().getUserId());
                    info.setToken(result.getVisitorResult().getToken());
                    info.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_visitor_success"));

                    mCode = 4;
                    mInfo = info;

                    if (mShowDialog) {
                        dismissLoading(channelId, info.getDesc());
                    } else {
                        onLoadingFragmentDissmiss();
                    }
                    break;
                }
                case Constants.USER_GOOGLE: { // 01 谷歌
                    extension.put("uid", result.getGoogleResult().getId());
                    extension.put("session", result.getGoogleResult().getToken());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
                // WeChat sends its authorization code as uid and no session.
                case Constants.USER_WECHAT: {  // 04 微信
                    extension.put("uid", result.getWechatResult().getCode());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
                case Constants.USER_TENCENTQQ: { // 05 QQ
                    extension.put("uid", result.getTencentResult().getOpenid());
                    extension.put("session", result.getTencentResult().getAccess_token());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
                case Constants.USER_FACEBOOK: { // 09 脸书
                    extension.put("uid", result.getFacebookResult().getUserId());
                    extension.put("session", result.getFacebookResult().getToken());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
                // The Xiaomi account sends an empty uid, so the access token alone identifies the
                // user.
                case Constants.USER_XIAOMI: { // 10 小米账号
                    extension.put("uid", "");
                    extension.put("session", result.getPassportResult().getAccessToken());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
                // The Latin case sends a uid only, with no session.
                case Constants.USER_LATIN: { // 12 拉美
                    extension.put("uid", result.getLatinGameBoxResult().getUserId());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
                case Constants.USER_PLATFORM: { // 13 平台
                    extension.put("uid", result.getPlatformResult().getUid());
                    extension.put("session", result.getPlatformResult().getsToken());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchLoginData(channelId, json);
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理登录数据
    private void fetchLoginData(int channel, JSONObject json) {
        HttpSender.sendSynPost(UrlPath.getInstance().login(), json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                long appId = 0;
                long userId = 0;
                String token = null;

                // Fields are read in order, and the first missing one leaves itself and the later
                // ones at their defaults. For example, a reply with appid but no userId keeps the
                // parsed appId, userId 0 and token null, and those are still saved and reported as
                // success with code 4.
                try {
                    appId = data.getLong("appid");
                    userId = data.getLong("userId");
                    token = data.getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PreferencesUtils.putInt(mContext, "channelId", channel);
                PreferencesUtils.putString(mContext, "token", token);
                PreferencesUtils.putString(mContext, "userId", userId + "");
                // visitorId is kept only for the guest channel; oauthBind reads it as the account
                // to upgrade.
                PreferencesUtils.putString(mContext, "visitorId", channel == Constants.USER_VISITOR ? userId + "" : "");
                PreferencesUtils.putBoolean(mContext, "isLogin", true);

                // 回调
                MIUserInfo info = new MIUserInfo();
                info.setVisitorFlag(channel == Constants.USER_VISITOR ? Constants.VISITOR_STATE_TRUE : Constants.VISITOR_STATE_FALSE);
                info.setChannelId(channel);
                info.setAppId(appId);
                info.setUserId(userId);
                info.setToken(token);
                info.setDesc(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_success"));

                mCode = 4;
                mInfo = info;

                // The dialog path shows the result on the window and reports when it closes; the
                // other path calls onLoadingFragmentDissmiss at once, which also clears the
                // loading and login-window flags.
                if (mShowDialog) {
                    dismissLoading(channel, info.getDesc());
                } else {
                    onLoadingFragmentDissmiss();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // 回调
                MIUserInfo info = new MIUserInfo();
                info.setVisitorFlag(channel == Constants.USER_VISITOR ? Constants.VISITOR_STATE_TRUE : Constants.VISITOR_STATE_FALSE);
                info.setChannelId(channel);
                info.setAppId(0L);
                info.setUserId(0L);
                info.setToken("");
                info.setDesc(message);

                mCode = 5;
                mInfo = info;

                // Trace: a TOKEN_OUT_OF_DATE reply replaces mCode, so on dismissal "isLogin" is
                // cleared and a toast is shown instead of a callback, and the next login() opens
                // the channel window rather than re-logging in silently. LOGIN_FAILED takes the
                // same route. Any other code keeps 5 and is reported with the server message as
                // desc.
                if (Constants.ServerCode.TOKEN_OUT_OF_DATE == code) {
                    mCode = Constants.ServerCode.TOKEN_OUT_OF_DATE;
                    if (mShowDialog) {
                        dismissLoading(channel, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_token_expired"));
                    } else {
                        onLoadingFragmentDissmiss();
                    }
                } else if (Constants.ServerCode.LOGIN_FAILED == code) {
                    mCode = Constants.ServerCode.LOGIN_FAILED;
                    if (mShowDialog) {
                        dismissLoading(channel, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_failed"));
                    } else {
                        onLoadingFragmentDissmiss();
                    }
                } else {
                    if (mShowDialog) {
                        dismissLoading(channel, ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_failed"));
                    } else {
                        onLoadingFragmentDissmiss();
                    }
                }
            }
        });
    }

    /**
     * Allows one loading window at a time. A second call while one is open is refused with a
     * toast, and later dismissLoading calls act on the existing window.
     */
    private void showLoading(String text) {
        if (isOnLoading) {
            Toast.makeText(mContext, "loading is processing,please wait for completed", Toast.LENGTH_SHORT).show();
            return;
        }

        isOnLoading = true;
        loadingFragment = new LoadingFragment();
        // Passes on whether touching the window may start an account switch through
        // onLoadingFragmentTouched.
        loadingFragment.setCanTouchAble(loadingFragmentClickAble);
        loadingFragment.setCancelable(false);
        loadingFragment.setLoadingFragment(MIUserPresenter.this);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(loadingFragment, "mi_loading");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 延迟刷新加载弹窗的文字和渠道图标，随后再延迟关闭弹窗
     */
    private void dismissLoading(int channelId, String desc) {
        // With no window ever created this does nothing, and only the listed channels are handled;
        // any other channel leaves the window open. new Handler() binds to the calling thread's
        // Looper, so both delays run on that thread.
        if (loadingFragment != null) {
            switch (channelId) {
                // Timing: at 750 ms the text and channel icon are updated, and at 1500 ms the
                // window is removed. The runnables read the loadingFragment field when they run,
                // so a window created in between is the one updated and removed.
                case Constants.USER_VISITOR: // 00 游客
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                case Constants.USER_GOOGLE:  // 01 谷歌
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_google"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                case Constants.USER_WECHAT: // 04 微信
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_weixin"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                case Constants.USER_TENCENTQQ: // 05 QQ
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_qq"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                case Constants.USER_FACEBOOK: // 09 脸书
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_facebook"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                case Constants.USER_XIAOMI: // 10 小米账号
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_xiaomi"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                // The Latin channel reuses the visitor icon.
                case Constants.USER_LATIN: // 12 拉美
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
                case Constants.USER_PLATFORM: // 13 平台
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), desc);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_platform"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                    transaction.remove(loadingFragment);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, 750L);
                        }
                    }, 750L);
                    break;
            }
        }
    }

    // ============================= 加载弹窗回调 ==========================

    @Override
    public void onLoadingFragmentTouched() {
        if (isOnLoadingTouched) {
            Toast.makeText(mContext, "loading has been touched,please wait", Toast.LENGTH_SHORT).show();
            return;
        }

        isOnLoadingTouched = true;
        switchAccount();
    }

    @Override
    public void onLoadingFragmentDissmiss() {
        isOnLoading = false;
        isOnLoadingTouched = false;
        isOnLoginCalled = false;

        // Both server failure codes clear the saved login and show a toast instead of a callback,
        // so the game hears nothing from this path.
        if (mCode == Constants.ServerCode.TOKEN_OUT_OF_DATE || mCode == Constants.ServerCode.LOGIN_FAILED) {
            PreferencesUtils.putBoolean(mContext, "isLogin", false);
            Toast.makeText(mContext, "Login failed, please try again", Toast.LENGTH_LONG).show();
        } else {
            // mInfo is null only if no result has been staged yet.
            if (mInfo != null) {
                MiGameSdk.getInstance().onLoginCompletedResult(mCode, mInfo);
            }
        }
    }

    // ========================= 绑定 =======================

    public void bind() {
        if (!isOnLoginInited) {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
            return;
        }

        int channelId = PreferencesUtils.getInt(mContext, "channelId", 0);
        boolean isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
        if (isLogin && channelId == Constants.USER_VISITOR) {
            if (isOnGuideCalled) {
                Toast.makeText(mContext, "guide fragment is processing,please finish it first", Toast.LENGTH_SHORT).show();
                return;
            }

            isOnGuideCalled = true;
            guideFragment = new GuideFragment();
            guideFragment.setGuideFragment(MIUserPresenter.this);

            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.add(guideFragment, "mi_guide");
            transaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, "仅限于游客账号使用此功能", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGuideFragmentClicked(int viewId) {
        // View ids are looked up by resource name on each click.
        int closeGuideCode = ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_guide");

        // Back and close remove the guide without setting isOnGuideClicked; isOnGuideCalled stays
        // set until onGuideFragmentDismiss runs.
        if (viewId == ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_visitor_back") || viewId == closeGuideCode) {
            if (guideFragment != null) {
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                transaction.remove(guideFragment);
                transaction.commitAllowingStateLoss();
            }
            return;
        }

        if (isOnGuideClicked) {
            Toast.makeText(mContext, "guide fragment is processing, please wait", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any other view id replaces the guide with the bind window.
        isOnGuideClicked = true;
        if (guideFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(guideFragment);
            transaction.commitAllowingStateLoss();
        }
        bindFragment = new BindFragment();
        bindFragment.setBindFragment(MIUserPresenter.this);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(bindFragment, "mi_bind");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onGuideFragmentResume() {
        isOnGuideCalled = true;
        isOnGuideClicked = false;
    }

    @Override
    public void onGuideFragmentDismiss() {
        isOnGuideCalled = false;
        isOnGuideClicked = false;
    }

    @Override
    public void onBindFragmentClose() {
        if (bindFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(bindFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBindFragmentClicked(int channelId) {
        if (isOnBindClicked) {
            Toast.makeText(mContext, "bind is processing, please wait", Toast.LENGTH_SHORT).show();
            return;
        }

        isOnBindClicked = true;
        if (userMap != null) {
            MIUser user = userMap.get(channelId);
            user.bind(mContext, this);
        }
    }

    @Override
    public void onBindFragmentResume() {
        isOnBindClicked = false;
    }

    @Override
    public void onBindFragmentDissmiss() {
        isOnBindClicked = false;
    }

    @Override
    public void onBindFailed(int channelId, String desc) {
        isOnBindClicked = false;

        // 回调
        MIUserInfo info = new MIUserInfo();
        info.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
        info.setChannelId(channelId);
        info.setAppId(0L);
        info.setUserId(0L);
        info.setToken("");
        info.setDesc("授权失败" + "[绑定]");

        mCode = 9;
        mInfo = info;

        if (bindFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(bindFragment);
            transaction.commitAllowingStateLoss();
        }

        showLoading("正在绑定...");
        dismissLoading(channelId, desc);
    }

    @Override
    public void onBindSuccess(int channelId, MIUserResult result) {
        isOnBindClicked = false;

        if (bindFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(bindFragment);
            transaction.commitAllowingStateLoss();
        }

        showLoading("正在绑定...");
        oauthBind(channelId, result);
    }

    // 绑定第三方的回调事件
    private void oauthBind(int channelId, MIUserResult result) {
        long appId = MiGameSdk.getInstance().getParams().getLong("appid");
        String visitorId = PreferencesUtils.getString(mContext, "visitorId");
        // visitorId is empty after a bind or a server login on a channel other than 0, so in that
        // case the request carries user id 0.
        long accountId = visitorId.equals("")?0:Long.parseLong(visitorId);

        JSONObject json = new JSONObject();
        try {
            json.put("appid", appId);
            json.put("userId", accountId);
            json.put("channelId", channelId);
            json.put("userName", "test");
            json.put("uniqueIdentify", "test");
            json.put("brand", "test");
            json.put("model", "test");
            json.put("product", "test");
            json.put("manufacturer", "test");
            json.put("timestamp", StampUtils.timestamp());
            // The nonce comes from the bind URL rather than the login URL.
            json.put("nonce", StampUtils.randstamp(UrlPath.getInstance().touristBind()));

            JSONObject extension = new JSONObject();
            switch (channelId) {
                case Constants.USER_GOOGLE: { // 谷 歌
                    extension.put("uid", result.getGoogleResult().getId());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchBindingData(channelId, json);
                    break;
                }
                case Constants.USER_WECHAT: {  // 微 信
                    extension.put("uid", result.getWechatResult().getCode());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchBindingData(channelId, json);
                    break;
                }
                case Constants.USER_TENCENTQQ: { // Q Q
                    extension.put("uid", result.getTencentResult().getOpenid());
                    extension.put("session", result.getTencentResult().getAccess_token());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchBindingData(channelId, json);
                    break;
                }
                case Constants.USER_FACEBOOK: { // 脸 书
                    extension.put("uid", result.getFacebookResult().getUserId());
                    extension.put("session", result.getFacebookResult().getToken());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchBindingData(channelId, json);
                    break;
                }
                case Constants.USER_XIAOMI: { // 小米账号
                    extension.put("uid", "");
                    extension.put("session", result.getPassportResult().getAccessToken());
                    json.put("extension", extension);
                    SignUtils.encStr(json);
                    fetchBindingData(channelId, json);
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 处理绑定事务
    private void fetchBindingData(int channel, JSONObject json) {
        HttpSender.sendSynPost(UrlPath.getInstance().touristBind(), json, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                Log.d("MiGameSDK", "绑定结果：" + code);
                long appId = 0;
                long userId = 0;
                String token = null;

                // Parsing falls back to defaults in the same order as in fetchLoginData.
                try {
                    appId = data.getLong("appid");
                    userId = data.getLong("userId");
                    token = data.getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 回调
                MIUserInfo info = new MIUserInfo();
                info.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                info.setChannelId(channel);
                info.setAppId(appId);
                info.setUserId(userId);
                info.setToken(token);
                info.setDesc("绑定成功");

                mCode = 8;
                mInfo = info;

                // The bound account replaces the saved one, and visitorId is emptied, so
                // afterwards bind() refuses because the saved channel is no longer the guest
                // channel.
                PreferencesUtils.putInt(mContext, "channelId", channel);
                PreferencesUtils.putString(mContext, "token", token);
                PreferencesUtils.putString(mContext, "userId", userId + "");
                PreferencesUtils.putString(mContext, "visitorId", "");
                PreferencesUtils.putBoolean(mContext, "isLogin", true);

                dismissLoading(channel, "绑定成功");
            }

            @Override
            public void onFailed(int code, String message) {
                Log.d("MiGameSDK", "绑定失败：" + message);
                // 回调
                MIUserInfo info = new MIUserInfo();
                info.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                info.setChannelId(channel);
                info.setAppId(0L);
                info.setUserId(0L);
                info.setToken("");
                info.setDesc("绑定失败");

                // On failure the saved login stays unchanged; the server message is shown, while
                // "绑定失败" with code 9 is what gets reported.
                mCode = 9;
                mInfo = info;

                dismissLoading(channel, message);
            }
        });
    }

    // =======================================================

    /**
     * 等待弹窗是否允许点击切换账号
     */
    public void setCanSwitchAccountByClick(boolean able) {
        loadingFragmentClickAble = able;
    }
}
