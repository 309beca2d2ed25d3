/*
 * Process-wide string store in its own SharedPreferences file. getInstance creates it once from
 * the application context, so passing an Activity does not keep that Activity alive.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class KPAppSetting {
	public static final String SettingFile = "KPAppSetting";

	protected SharedPreferences mSettings;

	private static KPAppSetting mInstance = null;

	private KPAppSetting(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	public static synchronized KPAppSetting getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new KPAppSetting(context.getApplicationContext());
		}
		return mInstance;
	}

	public String loadKey(String keyName) {
		// A missing key reads as an empty string, so contains is the way to tell a missing key
		// from a stored empty value.
		return mSettings.getString(keyName, "");
	}

	public void saveKey(String keyName, String keyValue) {
		mSettings.edit().putString(keyName, keyValue).commit();
	}

	public boolean contains(String keyName) {
		return mSettings.contains(keyName);
	}
}
