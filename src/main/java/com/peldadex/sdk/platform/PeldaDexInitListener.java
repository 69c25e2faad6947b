/*
 * Callback interface the game implements; PeldaDexSDK calls its init, login, pay, subscribe,
 * unsubscribe, switch and generic result methods, choosing by result code.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.ProductQueryResult;
import com.peldadex.sdk.verify.UToken;

import java.util.List;

/**
 * The game's listener: every result of the SDK reaches the game here.
 */
public interface PeldaDexInitListener {
	void onInitResult(int code, String message);

	/**
	 * Called with 4 and a token after a login that is not a switch, or with 5 and a null token.
	 */
	void onLoginResult(int code, UToken token);

	void onCustomInitResult(String result);

	void onDestroy();

	void onProductQueryResult(List<ProductQueryResult> queryResults);

	/**
	 * Gets every code passed to PeldaDexSDK.onResult, including those already sent to a specific
	 * method.
	 */
	void onResult(int code, String message);

	void onSinglePayResult(int code, PeldaDexOrder order);

	void onPayResult(int code, String orderInfo);

	void onSubscribeResult(int code, String msg);

	void onUnsubscribeResult(int code, String msg);

	void onLogout();

	void onSwitchAccount(UToken token);

	void onFirstTouristLogin();
}
