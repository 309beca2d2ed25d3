/*
 * The three ends of a payment: success, failure or cancel.
 */
package com.beltato.supersdk.callback;

public interface KPPayCallBack {
	void onPaySuccess();

	void onPayFailed();

	void onPayCancel();
}
