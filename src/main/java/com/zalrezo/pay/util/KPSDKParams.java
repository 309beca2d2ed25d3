/*
 * Lazily created singleton over a private preferences file that holds a flag for how the login
 * began and a first-run flag. Both writes commit, so they are stored before the call returns.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account library's saved runtime values: how the current login began and the first run.
 */
public class KPSDKParams {
	private static KPSDKParams instance;
	private final SharedPreferences settings;

	private KPSDKParams(Context context) {
		settings = context.getSharedPreferences("KPSDKParams", Context.MODE_PRIVATE);
	}

	public static KPSDKParams getInstance(Context context) {
		if (instance == null) {
			instance = new KPSDKParams(context.getApplicationContext());
		}
		return instance;
	}

	/** true when the login began with an SMS code, false with a password. */
	public void setBeginWayIsCode(boolean byCode) {
		settings.edit().putBoolean("beginWayIsCode", byCode).commit();
	}

	/** Whether this is the first run; the flag is then set to next. */
	public boolean getFirstRun(boolean next) {
		// The flag defaults to true, so the first call ever returns true. For example,
		// getFirstRun(false) returns true once, and every later call with false returns false.
		boolean first = settings.getBoolean("firstRun", true);
		settings.edit().putBoolean("firstRun", next).commit();
		return first;
	}
}
