/*
 * Lazily created singleton. onUploadData only writes the event type and the role data's toString
 * to the log under plugin_upload, and init does nothing.
 */
package com.beltato.supersdk.plugincomponents;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.model.UpLoadData;

/**
 * Listeners of the plugins; they get the role data after the channel.
 */
public class KPPluginListener {
	private static KPPluginListener instance;

	public static KPPluginListener getInstance() {
		if (instance == null) {
			instance = new KPPluginListener();
		}
		return instance;
	}

	public void init() {
	}

	public void onUploadData(UpLoadData data, int eventType) {
		LogUtil.d("plugin_upload", eventType + ":" + data);
	}
}
