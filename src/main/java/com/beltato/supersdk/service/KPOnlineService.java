/*
 * Started service that sends one online-activity request per start command. It stops that start
 * when the reply arrives, and each start is tracked by its own startId.
 */
package com.beltato.supersdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.telmerio.hwsdk.NetAddressUriSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a logged-in user as active (apinum 60), with the registration time and timestamp of the
 * login.
 */
public class KPOnlineService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Map<String, String> params = new HashMap<String, String>();
		// A null intent gives empty values. A missing extra becomes the text "null" through
		// concatenation.
		params.put("regtime", intent == null ? "" : "" + intent.getStringExtra("regtime"));
		params.put("timestamp", intent == null ? "" : "" + intent.getStringExtra("timestamp"));
		SdkCore.request(this, NetAddressUriSetting.USER_ONLINE_ACTIVE_KEY, params, new NetUtil.HttpCallback() {
			@Override
			public void onHttpResult(int code, String result) {
				LogUtil.d("online", code + ":" + result);
				// stopSelf(startId) stops the service only if no later start has arrived, so
				// overlapping reports each finish their request.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
