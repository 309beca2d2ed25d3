/*
 * Queues role uploads so that only one request is in flight at a time. add builds text params and
 * starts sending if idle. onUploadFinished must be called when a request ends, and it sends the
 * next entry. The queue, the flag and the last context are static and shared.
 */
package com.beltato.supersdk.manager;

import android.content.Context;

import com.beltato.supersdk.callback.UserRoleUploadTask;
import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.model.UpLoadData;
import com.telmerio.hwsdk.NetAddressUriSetting;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Sends role uploads (apinum 116) one after the other.
 */
public class UploadManager {
	private static final LinkedList<Map<String, String>> QUEUE = new LinkedList<Map<String, String>>();
	private static Context context;
	private static boolean running = false;

	public static void add(Context ctx, UpLoadData data) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleid", "" + data.getRoleId());
		params.put("rolename", "" + data.getRoleName());
		params.put("rolelevel", "" + data.getRoleLevel());
		params.put("gameserver", "" + data.getServerName());
		params.put("partyname", "" + data.getPartyName());
		context = ctx;
		QUEUE.add(params);
		if (!running) {
			sendNext();
		}
	}

	public static void onUploadFinished() {
		sendNext();
	}

	private static void sendNext() {
		Map<String, String> params = QUEUE.poll();
		// running stays true while a request is out and turns false once the queue is empty, so
		// the next add starts sending again.
		running = params != null;
		if (running) {
			SdkCore.request(context, NetAddressUriSetting.USERROLE_UPLOAD_URL_KEY, params, new UserRoleUploadTask(context));
		}
	}
}
