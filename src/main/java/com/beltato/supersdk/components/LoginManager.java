/*
 * Each login builds a fresh chain. The caller's callback is wrapped in LoginActivityCallBack,
 * which goes into LoginResultHandler, and the channel's LoginDefault reports to that handler.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.face.ILogin;

/**
 * One login: the channel's result goes through LoginResultHandler (stats, server login) and
 * LoginActivityCallBack (waits for the SDK params) to the caller.
 */
final class LoginManager {
	private final ILogin login;

	LoginManager(ILogin login) {
		this.login = login;
	}

	void login(Activity activity, KPLoginCallBack callback, String gameAttach) {
		KPLoginCallBack activityCallBack = new LoginActivityCallBack(this, activity, callback);
		login.LoginDefault(activity, new LoginResultHandler(this, activity, activityCallBack, gameAttach), gameAttach);
	}
}
