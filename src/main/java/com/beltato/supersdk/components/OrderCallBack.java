/*
 * Passes each of the channel's three pay results straight to the wrapped callback. PayCallBack
 * gives it to payService.Pay as the channel's listener.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;

/**
 * The channel's pay result, handed to the caller.
 */
final class OrderCallBack implements KPPayCallBack {
	private final KPPayCallBack callback;

	OrderCallBack(PayManager payManager, KPPayCallBack callback, Activity activity) {
		this.callback = callback;
	}

	@Override
	public void onPaySuccess() {
		callback.onPaySuccess();
	}

	@Override
	public void onPayFailed() {
		callback.onPayFailed();
	}

	@Override
	public void onPayCancel() {
		callback.onPayCancel();
	}
}
