/*
 * Outcome of a login: user info on success, else failure or cancel.
 */
package com.beltato.supersdk.callback;

import com.beltato.supersdk.model.UserInfo;

public interface KPLoginCallBack {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed();

	void onLoginCanceled();
}
