/*
 * Lazily created singleton whose init and application hooks all have empty bodies. Calling them,
 * in any order, has no effect, so callers can invoke them without checks.
 */
package com.beltato.supersdk.plugincomponents;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of the plugins. This build configures no plugin that needs them.
 */
public class KPPluginApp {
	private static KPPluginApp instance;

	public static KPPluginApp getInstance() {
		if (instance == null) {
			instance = new KPPluginApp();
		}
		return instance;
	}

	public void init() {
	}

	public void onProxyAttachBaseContext(Context base) {
	}

	public void onProxyCreate() {
	}

	public void onProxyConfigurationChanged(Configuration config) {
	}
}
