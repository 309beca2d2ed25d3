/*
 * Keeps one lazily created instance backed by its own private preferences file. setLastLoginIsIos
 * writes the flag with commit, so it is stored before the call returns.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the login way chosen last (iOS or android account).
 */
public class KPSDKLoginCache {
	private static KPSDKLoginCache instance;
	private final SharedPreferences settings;

	private KPSDKLoginCache(Context context) {
		settings = context.getSharedPreferences("KPSDKLoginCache", Context.MODE_PRIVATE);
	}

	public static KPSDKLoginCache getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the long-lived instance never holds an activity.
			instance = new KPSDKLoginCache(context.getApplicationContext());
		}
		return instance;
	}

	public void setLastLoginIsIos(boolean ios) {
		settings.edit().putBoolean("lastLoginIsIos", ios).commit();
	}
}
