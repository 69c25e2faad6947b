/*
 * The facade the game calls, a single instance that holds no state of its own. Each call reaches
 * the plug-ins that PeldaDexSDK holds, so init must run first; before it the plug-in getters
 * return null. Optional calls first ask the plug-in through supports, which logs and skips any
 * method the plug-in does not name.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;

import com.peldadex.sdk.IPlugin;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.log.Log;

/**
 * What the game calls: each call goes to the user or pay plug-in. Calls a plug-in does not name
 * in isSupportMethod are only logged.
 */
public class PeldaDexPlatform {
	private static PeldaDexPlatform mInstance;

	public static PeldaDexPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new PeldaDexPlatform();
		}
		return mInstance;
	}

	private PeldaDexPlatform() {
	}

	public void init(Activity activity, PeldaDexInitListener listener) {
		PeldaDexSDK.getInstance().init(activity, listener);
	}

	public void login(Activity activity) {
		PeldaDexSDK.getInstance().getUserPlugin().login();
	}

	public void switchAccount() {
		// The flag is set before switchLogin so the login result that follows reaches
		// onSwitchAccount instead of onLoginResult.
		PeldaDexSDK.getInstance().setSwitchingAccount(true);
		PeldaDexSDK.getInstance().getUserPlugin().switchLogin();
	}

	public void setCanClickToSwitchAccount(boolean canClick) {
		PeldaDexSDK.getInstance().getUserPlugin().setCanClickToSwitchAccount(canClick);
	}

	public void touristLogin(Activity activity) {
		if (supports(PeldaDexSDK.getInstance().getUserPlugin(), "loginCustom")) {
			// Tourist login and tourist binding share the one loginCustom entry; only the method
			// string passed differs.
			PeldaDexSDK.getInstance().getUserPlugin().loginCustom("touristLogin");
		}
	}

	public void bindTouristLogin(Activity activity, String userId) {
		if (supports(PeldaDexSDK.getInstance().getUserPlugin(), "loginCustom")) {
			PeldaDexSDK.getInstance().getUserPlugin().loginCustom("bindTouristLogin");
		}
	}

	public void submitExtraData(UserExtraData data) {
		supports(PeldaDexSDK.getInstance().getUserPlugin(), "submitExtraData");
	}

	public void exitSDK(PeldaDexExitListener listener) {
		// Without a plug-in exit the game is told at once that it may exit; with one, the
		// plug-in's exit runs and this listener is not called here.
		if (supports(PeldaDexSDK.getInstance().getUserPlugin(), "exit")) {
			PeldaDexSDK.getInstance().getUserPlugin().exit();
		} else {
			listener.onGameExit();
		}
	}

	public void pay(Activity activity, PayParams params) {
		PeldaDexSDK.getInstance().getPayPlugin().pay(params);
	}

	/**
	 * plugin must not be null; a false answer also writes one debug line naming the method.
	 */
	private boolean supports(IPlugin plugin, String method) {
		if (plugin.isSupportMethod(method)) {
			return true;
		}
		Log.d("PeldaDexSDK", method + " is not supported by the plug-in");
		return false;
	}
}
