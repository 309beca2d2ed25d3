/*
 * Contract for a component that receives the application proxy's create, attach-base-context and
 * configuration-change events.
 */
package com.beltato.supersdk.face;

import android.content.Context;
import android.content.res.Configuration;

public interface IApp {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}
