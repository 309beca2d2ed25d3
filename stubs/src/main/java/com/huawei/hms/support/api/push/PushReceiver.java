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
	 * REGISTRATION: extra "device_token" (UTF-8 bytes) goes to onToken, with the intent's extras
	 * (which carry "belongId") as the bundle. RECEIVE: extra "msg_data" goes to onPushMsg.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			onToken(context, new String(extras.getByteArray("device_token"), Charset.forName("UTF-8")), extras);
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onPushMsg(context, extras.getByteArray("msg_data"), extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}
}
