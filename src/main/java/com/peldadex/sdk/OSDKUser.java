/*
 * User plugin that starts the platform SDK when it is constructed. It sends login, custom login,
 * account switching and the click-to-switch setting to the OSDK singleton. Logout and exit keep
 * the adapter's behavior, and login outcomes return asynchronously.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.utils.Arrays;

public class OSDKUser extends PeldaDexUserAdapter {
    private String[] supportedMethods = {"login", "logout",
            "switchLogin","loginCustom"};

    /**
     * Creating this object runs initSDK, which also sets PeldaDexSDK's activity and Wx entry
     * callbacks.
     */
    public OSDKUser(Activity activity) {
        OSDK.getInstance().initSDK(activity);
    }
    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
    @Override
    public void login() {
        OSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String method) {
        OSDK.getInstance().loginCustom(method);
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public void switchLogin() {
        OSDK.getInstance().switchLogin();
    }

    @Override
    public void setCanClickToSwitchAccount(boolean canClickToSwitchAccount) {
        OSDK.getInstance().setCanClickToSwitchAccount(canClickToSwitchAccount);
    }
}
