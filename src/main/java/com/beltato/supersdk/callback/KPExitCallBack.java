/*
 * Passed to SdkComponent.exitGame and called when the exit succeeds.
 */
package com.beltato.supersdk.callback;

public interface KPExitCallBack {
	void exitSuccess();
}
