/*
 * Wraps the game's KPLogoutCallBack. On logout it empties the stored openid, the token and the log
 * user tag on the calling thread, then posts the game's callback with the same flag to the main
 * thread.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPLogoutCallBack;

/**
 * Clears the session of the logged-out user before the game hears of the logout.
 */
public class LogoutCallBackProxy implements KPLogoutCallBack {
	private final KPSuperSDKManager manager;
	private final KPLogoutCallBack callback;

	public LogoutCallBackProxy(KPSuperSDKManager manager, KPLogoutCallBack callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onLogout(final boolean flag) {
		KPSuperConstants.USER_OPENID = "";
		KPSuperConstants.USER_TOKEN = "";
		com.beltato.log.LogUtil.UserId = "";
		manager.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				callback.onLogout(flag);
			}
		});
	}
}
