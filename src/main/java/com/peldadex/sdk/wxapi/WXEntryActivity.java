package com.peldadex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * Where WeChat answers an app of this package: the answer goes to the callbacks set with
 * PeldaDexSDK.setWxEntryActivityCallbacks, then the activity closes.
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		MiGameSdk.getInstance().getIwxapi().handleIntent(intent, PeldaDexSDK.getInstance().getWxEntryActivityCallbacks());
		finish();
	}
}
