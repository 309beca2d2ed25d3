/*
 * Process-wide string store in its own SharedPreferences file, created once from the application
 * context. loadKey returns an empty string for a missing key, and saveKey commits synchronously
 * before returning.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class NetDomainSetting {
	public static final String SettingFile = "NetDomainSetting";

	protected SharedPreferences mSettings;

	private static NetDomainSetting mInstance = null;

	private NetDomainSetting(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized NetDomainSetting getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetDomainSetting(context.getApplicationContext());
		}
		return mInstance;
	}

	public String loadKey(String keyName) {
		return mSettings.getString(keyName, "");
	}

	public void saveKey(String keyName, String keyValue) {
		mSettings.edit().putString(keyName, keyValue).commit();
	}
}
