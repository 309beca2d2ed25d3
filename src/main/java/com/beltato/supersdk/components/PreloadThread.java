/*
 * Background lookup of the order host. It reads the order URL from NetAddressUriSetting, takes its
 * host and calls InetAddress.getByName, discarding the result.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.net.Uri;

import com.telmerio.hwsdk.NetAddressUriSetting;

import java.net.InetAddress;

/**
 * Resolves the order server's host ahead of the order request.
 */
final class PreloadThread extends Thread {
	private final Context context;

	PreloadThread(PayManager payManager, Context appContext) {
		this.context = appContext;
	}

	@Override
	public void run() {
		// Failures such as a bad URL or a failed lookup are swallowed, since the thread has no
		// result to report.
		try {
			String host = Uri.parse(NetAddressUriSetting.getInstance(context)
					.loadKey(NetAddressUriSetting.DEEP_CREATE_ORDER_KEY)).getHost();
			if (host != null) {
				InetAddress.getByName(host);
			}
		} catch (Exception ignored) {
		}
	}
}
