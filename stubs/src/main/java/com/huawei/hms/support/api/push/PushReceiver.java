// Stand-in for the HMS push receiver base class: it turns the two push broadcasts into onToken /
// onPushMsg calls. Huawei's push service is not there; the token broadcast comes from
// HMSAgent.Push.getToken (or from a test).
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.Charset;

public class PushReceiver extends BroadcastReceiver {
	private static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";

	/**
	 * REGISTRATION: extra "device_token" (byte[] as UTF-8, or String) goes to onToken, with the
	 * intent's extras (which carry "belongId") as the bundle. RECEIVE: extra "msg_data" (byte[])
	 * goes to onPushMsg. Other actions, or a missing token/message, are ignored.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			extras = new Bundle();
		}
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			Object raw = extras.get("device_token");
			String token = null;
			if (raw instanceof byte[]) {
				token = new String((byte[]) raw, Charset.forName("UTF-8"));
			} else if (raw instanceof String) {
				token = (String) raw;
			}
			if (token != null && token.length() > 0) {
				onToken(context, token, extras);
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			byte[] msg = extras.getByteArray("msg_data");
			if (msg != null) {
				onPushMsg(context, msg, extras);
			}
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}
}
