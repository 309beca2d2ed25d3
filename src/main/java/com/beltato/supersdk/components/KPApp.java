/*
 * Lazily created singleton. It looks up the component ConfigHolder keeps under "7" and passes the
 * Application hooks on to it.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.manager.ConfigHolder;

/**
 * Forwards the Application hooks to the channel's IApp.
 */
public class KPApp {
	private static KPApp instance;
	private IApp app;

	public static KPApp getInstance() {
		if (instance == null) {
			instance = new KPApp();
		}
		return instance;
	}

	public void init() {
		app = (IApp) ConfigHolder.getInstance().getComponent("7");
	}

	public void onProxyAttachBaseContext(Context base) {
		// Until init runs, or when no "7" component exists, app stays null and every hook does
		// nothing.
		if (app != null) {
			app.onProxyAttachBaseContext(base);
		}
	}

	public void onProxyCreate() {
		if (app != null) {
			app.onProxyCreate();
		}
	}

	public void onProxyConfigurationChanged(Configuration config) {
		if (app != null) {
			app.onProxyConfigurationChanged(config);
		}
	}
}
