package com.peldadex.sdk.log;

/**
 * The SDK's log, over android.util.Log.
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
