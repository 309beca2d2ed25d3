/*
 * Lazily created singleton. auth has an empty body, so it never invokes the given callback. A
 * caller must not wait on that callback for a result.
 */
package com.beltato.supersdk.plugincomponents;

import android.app.Activity;

import com.beltato.supersdk.callback.KPAuthCallBack;

/**
 * Auth of the plugins, run after the SDK's auth with the same callback. This build configures no
 * plugin, so there is nothing to authorise and the callback is left to the SDK's auth.
 */
public class KPPluginAuth {
	private static KPPluginAuth instance;

	public static KPPluginAuth getInstance() {
		if (instance == null) {
			instance = new KPPluginAuth();
		}
		return instance;
	}

	public void init() {
	}

	public void auth(Activity activity, KPAuthCallBack callback) {
	}
}
