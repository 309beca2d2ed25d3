/*
 * Tells the caller whether the SDK-side auth succeeded or failed.
 */
package com.beltato.supersdk.callback;

public interface KPAuthCallBack {
	void onAuthSuccess();

	void onAuthFailed();
}
