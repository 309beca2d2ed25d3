/*
 * Wraps the game's KPLoginCallBack so every login outcome is passed on through
 * manager.runOnMainThread. On success it first stores the user's openid as the log library's user
 * tag.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;

/**
 * Hands the login result to the game on the main thread and tags the logs with the user.
 */
public class LoginCallBackProxy implements KPLoginCallBack {
	private final KPSuperSDKManager manager;
	private final KPLoginCallBack callback;

	public LoginCallBackProxy(KPSuperSDKManager manager, KPLoginCallBack callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onLoginSuccess(final UserInfo userInfo) {
		// Set before the hand-off so that log lines written during the game's callback already
		// carry the id. A null user gives an empty tag, and a null openid becomes the text "null"
		// through concatenation.
		com.beltato.log.LogUtil.UserId = userInfo == null ? "" : "" + userInfo.getOpenid();
		manager.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onLoginSuccess(userInfo);
			}
		});
	}

	@Override
	public void onLoginFailed() {
		manager.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onLoginFailed();
			}
		});
	}

	@Override
	public void onLoginCanceled() {
		manager.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onLoginCanceled();
			}
		});
	}
}
