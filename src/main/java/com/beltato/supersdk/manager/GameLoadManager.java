/*
 * Sends one platform request under GAME_LOAD_KEY with an empty parameter map through SdkCore,
 * using the app context. It only logs the reply code and body, so nothing is retried and nothing
 * is returned to the caller.
 */
package com.beltato.supersdk.manager;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.utils.net.NetUtil;

import java.util.HashMap;

/**
 * Reports to the platform that the game has loaded through the SDK (after a successful auth).
 */
public class GameLoadManager {
	public static final String GAME_LOAD_KEY = "137";

	public static void setGameload2GW() {
		SdkCore.request(SdkCore.getAppContext(), GAME_LOAD_KEY, new HashMap<String, String>(),
				new NetUtil.HttpCallback() {
					@Override
					public void onHttpResult(int code, String result) {
						LogUtil.d("gameload", code + ":" + result);
					}
				});
	}
}
