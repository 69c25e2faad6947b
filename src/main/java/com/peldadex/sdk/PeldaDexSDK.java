/*
 * One process-wide instance links the game to its plug-ins. init stores the activity and listener
 * and creates the user and pay plug-ins, which PeldaDexPlatform then reaches through the getters.
 * Results come back through onResult, which picks a listener method by numeric code, and
 * onLoginResult, which picks between a login and a switch by a flag. The switching and tourist
 * flags are shared state that must be set before a login starts and are read when its result
 * arrives. Lifecycle calls go to at most one activity callback and are dropped while none is set.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.verify.UToken;
import com.peldadex.sdk.wx.WxCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-in layer's core: keeps the game activity and the plug-ins it creates, hands the game
 * activity's events to the plug-in, and turns the plug-in's results into calls of the game's
 * listener.
 */
public class PeldaDexSDK {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PeldaDexSDK mInstance;

	private Activity mContext;
	/**
	 * Must be set by init before any result arrives; onResult and onLoginResult call it with no
	 * null check.
	 */
	private PeldaDexInitListener mListener;
	private PeldaDexUserAdapter mUserPlugin;
	private IPay mPayPlugin;
	private ActivityCallbackAdapter mActivityCallback;
	private WxCallback mWxCallback;
	/**
	 * Read when the login result is parsed, not when the login starts, and copied into each UToken
	 * built after that.
	 */
	private boolean mTouristAccount;
	/**
	 * Set by switchAccount and cleared by the next token result or code 5, so only one result is
	 * treated as a switch.
	 */
	private boolean mSwitchingAccount;

	public static PeldaDexSDK getInstance() {
		if (mInstance == null) {
			mInstance = new PeldaDexSDK();
		}
		return mInstance;
	}

	private PeldaDexSDK() {
	}

	/**
	 * Keeps the game's activity and listener, then creates the plug-ins; creating the user plug-in
	 * starts the platform's init.
	 */
	public void init(Activity activity, PeldaDexInitListener listener) {
		mContext = activity;
		// The listener is stored before the plug-ins are made, since creating the user plug-in
		// starts the platform's init and that result goes through mListener.
		mListener = listener;
		mUserPlugin = new OSDKUser(activity);
		mPayPlugin = new OSDKPay();
	}

	public Activity getContext() {
		return mContext;
	}

	public PeldaDexUserAdapter getUserPlugin() {
		return mUserPlugin;
	}

	public IPay getPayPlugin() {
		return mPayPlugin;
	}

	/** The next login result is a switch of account. */
	public void setSwitchingAccount(boolean switching) {
		mSwitchingAccount = switching;
	}

	public void setSdkIsTouristAccount(boolean touristAccount) {
		mTouristAccount = touristAccount;
	}

	public void onResult(int code, String msg) {
		// Codes 1 and 2 go to onInitResult, 5 to onLoginResult with a null token, 10 and 11 to
		// onPayResult, 1010, 1011 and 1014 to onSubscribeResult, 1012 and 1013 to
		// onUnsubscribeResult; any other code reaches only the generic call below.
		switch (code) {
			case 1:
			case 2:
				mListener.onInitResult(code, msg);
				break;
			case 5:
				// A code-5 result also ends a pending switch, so the login after it is not taken
				// for a switch.
				mSwitchingAccount = false;
				mListener.onLoginResult(code, null);
				break;
			case 10:
			case 11:
				mListener.onPayResult(code, msg);
				break;
			case 1010:
			case 1011:
			case 1014:
				mListener.onSubscribeResult(code, msg);
				break;
			case 1012:
			case 1013:
				mListener.onUnsubscribeResult(code, msg);
				break;
		}
		// Runs for every code; for example code 10 calls onPayResult(10, msg) and then
		// onResult(10, msg).
		mListener.onResult(code, msg);
	}

	/** The login result is {"sid": user id, "token": token}. */
	public void onLoginResult(String result) {
		try {
			// A malformed result or a missing sid or token key throws JSONException: it is only
			// printed, the listener hears nothing and the switching flag stays as it was.
			JSONObject json = new JSONObject(result);
			UToken token = new UToken(json.getString("sid"), json.getString("token"), mTouristAccount);
			if (mSwitchingAccount) {
				mSwitchingAccount = false;
				mListener.onSwitchAccount(token);
			} else {
				mListener.onLoginResult(4, token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		mActivityCallback = callback;
	}

	public void setWxEntryActivityCallbacks(WxCallback callback) {
		mWxCallback = callback;
	}

	public WxCallback getWxEntryActivityCallbacks() {
		return mWxCallback;
	}

	public void runOnMainThread(Runnable runnable) {
		// Each call makes a new Handler on the main looper; the runnable always runs later, even
		// when the caller is already on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only one callback is kept; setActivityCallback replaces any earlier one.
		if (mActivityCallback != null) {
			mActivityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onStart() {
		if (mActivityCallback != null) {
			mActivityCallback.onStart();
		}
	}

	public void onPause() {
		if (mActivityCallback != null) {
			mActivityCallback.onPause();
		}
	}

	public void onResume() {
		if (mActivityCallback != null) {
			mActivityCallback.onResume();
		}
	}

	public void onNewIntent(Intent intent) {
		if (mActivityCallback != null) {
			mActivityCallback.onNewIntent(intent);
		}
	}

	public void onStop() {
		if (mActivityCallback != null) {
			mActivityCallback.onStop();
		}
	}

	public void onDestroy() {
		if (mActivityCallback != null) {
			mActivityCallback.onDestroy();
		}
	}

	public void onRestart() {
		if (mActivityCallback != null) {
			mActivityCallback.onRestart();
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mActivityCallback != null) {
			mActivityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}
}
