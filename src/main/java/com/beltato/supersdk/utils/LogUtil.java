/*
 * d appends the given tag to the fixed prefix, so tag "online" logs under KPSuperSDKonline. e and
 * i always use the bare prefix.
 */
package com.beltato.supersdk.utils;

import android.util.Log;

/**
 * Plain log wrapper. out() is always printed to standard output as well.
 */
public class LogUtil {
	private static final String TAG = "KPSuperSDK";

	public static void d(String tag, String msg) {
		Log.d(TAG + tag, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void out(String msg) {
		System.out.println(msg);
	}
}
