/*
 * Turns a version answer into a DownloadInfo, stores it in DialogManager and opens the start
 * dialog on the owner's context.
 */
package com.beltato.supersdk.callback;

import android.content.Context;

import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.utils.download.DownloadInfo;

import org.json.JSONObject;

/**
 * 版本检查结果: a newer version ({"update":1, "force", "version", "url", "content"}) is offered in
 * the start dialog; a forced one also blocks login until it is installed. No answer or
 * {"update":0} shows nothing.
 */
public class UpgradeCallback implements UpdataVersionCallBack {
	private final Context context;

	public UpgradeCallback(AuthBaseCallback owner) {
		context = owner.mContext;
	}

	@Override
	public void onVersionChecked(JSONObject versionInfo) {
		// optInt gives 0 for a missing key, so an answer without "update" counts as no update.
		if (versionInfo == null || versionInfo.optInt("update") != 1) {
			return;
		}
		DownloadInfo info = new DownloadInfo(context, versionInfo);
		if (info.force) {
			// Only a forced update clears loginEnabled, and nothing in this class sets it back.
			LoginComponent.getInstance().loginEnabled = false;
		}
		DialogManager.getInstance().setDownloadInfo(info);
		DialogManager.getInstance().showStartDialog(context);
	}
}
