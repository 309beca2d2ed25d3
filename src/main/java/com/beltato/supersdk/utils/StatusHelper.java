/*
 * Keeps small string and boolean settings in one private SharedPreferences file, reached through a
 * single instance that is built on first use and shared afterwards.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusHelper {
	public static final String SettingFile = "StatusHelper";

	protected SharedPreferences mSettings;

	private static StatusHelper mInstance = null;

	private StatusHelper(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	public static synchronized StatusHelper getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept, so the shared instance never holds on to an
			// activity passed in by the first caller.
			mInstance = new StatusHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	public String loadKey(String keyName) {
		// A key that was never saved reads as the empty string.
		return mSettings.getString(keyName, "");
	}

	public void saveBooleanKey(String keyName, boolean keyValue) {
		// commit writes to storage before it returns.
		mSettings.edit().putBoolean(keyName, keyValue).commit();
	}

	public boolean loadBooleanKey(String keyName, boolean defaultValue) {
		return mSettings.getBoolean(keyName, defaultValue);
	}
}
