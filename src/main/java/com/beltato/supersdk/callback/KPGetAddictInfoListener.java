/*
 * Receives addiction info as an int from SdkComponent.getAddictionInfo.
 */
package com.beltato.supersdk.callback;

public interface KPGetAddictInfoListener {
	void onGetAddictInfo(int info);
}
