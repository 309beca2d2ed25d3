/*
 * ComponentRequester.checkUpgrade calls it once per reply, through UpdateVersionHolder.
 */
package com.beltato.supersdk.callback;

/**
 * Receives the answer of the version check: the reply's decoded data, or null when there is no
 * newer version or the check failed.
 */
public interface UpdataVersionCallBack {
	void onVersionChecked(org.json.JSONObject versionInfo);
}
