/*
 * Channel login contract: two login entries that take an activity, a login callback and a game
 * attach string, plus logout, registration of a logout callback and two login-state queries, one
 * of which is given a Context.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;

public interface ILogin {
	void Login(Activity activity, KPLoginCallBack callback, String gameAttach);

	void LoginDefault(Activity activity, KPLoginCallBack callback, String gameAttach);

	void logoutAccount();

	void registerLogoutCallBack(KPLogoutCallBack callback);

	boolean isLogged(Context context);

	boolean isLogin();
}
