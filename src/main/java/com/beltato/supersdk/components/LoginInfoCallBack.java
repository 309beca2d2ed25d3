/*
 * Holds the UserInfo until the SDK params reply comes in, then gives it to the owner's
 * loginCallBack. The reply is handled against the given activity.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.SdkParamsCallback;
import com.beltato.supersdk.model.UserInfo;

/**
 * The deferred success of a login: the caller hears it once the SDK params are known.
 */
final class LoginInfoCallBack extends SdkParamsCallback {
	private final LoginActivityCallBack owner;
	private final UserInfo userInfo;

	/**
	 * owner supplies the caller's login callback.
	 */
	LoginInfoCallBack(LoginActivityCallBack owner, Activity activity, UserInfo userInfo) {
		super(activity);
		this.owner = owner;
		this.userInfo = userInfo;
	}

	@Override
	public void onParamsReceived(String first, String second) {
		owner.loginCallBack.onLoginSuccess(userInfo);
	}
}
