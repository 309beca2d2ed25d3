/*
 * Wraps the caller's pay callback. On success or failure it first sets the saved
 * "pay_interface_status" flag to false through StatusHelper, then forwards the result.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.utils.StatusHelper;

/**
 * The caller's pay callback for one payment. Success and failure end the payment in progress, so
 * the next one can start. A cancel is also what a second payment hears while one runs, so it
 * leaves the running payment alone.
 */
final class PayCancelCallBack implements KPPayCallBack {
	private final Activity activity;
	private final KPPayCallBack callback;

	PayCancelCallBack(PayManager payManager, Activity activity, KPPayCallBack callback) {
		this.activity = activity;
		this.callback = callback;
	}

	private void finish() {
		StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
	}

	@Override
	public void onPaySuccess() {
		finish();
		callback.onPaySuccess();
	}

	@Override
	public void onPayFailed() {
		finish();
		callback.onPayFailed();
	}

	@Override
	public void onPayCancel() {
		// The flag is left as it was, so a cancel heard by a rejected second payment can't unlock
		// the one still running.
		callback.onPayCancel();
	}
}
