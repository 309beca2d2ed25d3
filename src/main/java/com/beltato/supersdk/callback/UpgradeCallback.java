package com.beltato.supersdk.callback;

import org.json.JSONObject;

// TODO(update flow)
public class UpgradeCallback implements UpdataVersionCallBack {
	public UpgradeCallback(AuthBaseCallback owner) {
	}

	@Override
	public void onVersionChecked(JSONObject versionInfo) {
	}
}
