/*
 * Lazily created singleton. auth hands the activity and callback straight to SdkCore, which does
 * the work.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPAuthCallBack;

/**
 * The SDK-side auth, run once the permissions are granted.
 */
public class AuthComponent {
	private static AuthComponent instance;

	public static AuthComponent getInstance() {
		if (instance == null) {
			instance = new AuthComponent();
		}
		return instance;
	}

	public void auth(Activity activity, KPAuthCallBack callback) {
		SdkCore.getInstance().auth(activity, callback);
	}
}
