/*
 * saveAct reads the stored count under the action's enum name and writes back that count plus one,
 * so the first call stores 1. getStats opens the preferences anew on every call.
 */
package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the outcomes of the SDK's interfaces (auth, login) in SharedPreferences.
 */
public class InterfaceStatsParams {
	public enum InterfaceAct {
		DKP_AUTH_SUCCESS, DKP_AUTH_FAIL, DKP_LOGIN_SUCCESS, DKP_LOGIN_FAIL, DKP_LOGIN_CANCEL, SUPER_AUTH_SUCCESS, SUPER_AUTH_FAIL
	}

	private final SharedPreferences mSettings;

	private InterfaceStatsParams(Context context) {
		mSettings = context.getSharedPreferences("KPSDKInterfaceStats", Context.MODE_PRIVATE);
	}

	public static InterfaceStatsParams getStats(Context context) {
		return new InterfaceStatsParams(context);
	}

	public void saveAct(InterfaceAct act) {
		String key = act.name();
		// commit writes synchronously, so the new count is stored when saveAct returns.
		mSettings.edit().putInt(key, mSettings.getInt(key, 0) + 1).commit();
	}
}
