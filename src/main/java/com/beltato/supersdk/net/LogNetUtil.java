/*
 * Sends one log text to the platform under LOG_COLLECT as the single param "log", through SdkCore
 * with the manager's context. It only logs the reply code and body; failures are neither retried
 * nor reported to the caller.
 */
package com.beltato.supersdk.net;

import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.telmerio.hwsdk.NetAddressUriSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads log records of the log library to the platform's log collection (apinum 131).
 */
public class LogNetUtil {
	public void upload(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("log", content);
		SdkCore.request(KPSuperSDKManager.getInstance().getContext(), NetAddressUriSetting.LOG_COLLECT, params,
				new NetUtil.HttpCallback() {
					@Override
					public void onHttpResult(int code, String result) {
						LogUtil.d("logupload", code + ":" + result);
					}
				});
	}
}
