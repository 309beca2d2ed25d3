/*
 * A Robolectric test that starts the app through its AppHost helper and checks the wiring at
 * launch. It covers the application class, the components registered under ids "1" and "3", the
 * web view's script bridge and loaded page, the app id, and a pending permission request with code
 * 10000. host.stop runs after each test to end the launch.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beltato.supersdk.manager.ConfigHolder;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.telmerio.hwsdk.GlobalParam;
import com.telmerio.hwsdk.HWAuth;
import com.telmerio.hwsdk.HWPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void appStartsFromManifest() throws Exception {
		MainActivity activity = host.launch(AppHost.settings("port=0"));

		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertTrue(ConfigHolder.getInstance().getComponent("1") instanceof HWAuth);
		assertTrue(ConfigHolder.getInstance().getComponent("3") instanceof HWPay);
		WebView webView = activity.findViewById(R.id.webView);
		// The activity itself is registered as the script object kpwd_android, so calls from page
		// script reach the activity's methods.
		assertSame(activity, shadowOf(webView).getJavascriptInterface("kpwd_android"));
		assertEquals("https://login.h5game.example/game/kpwd/index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("100860011", GlobalParam.APP_ID);
		assertNotNull(host.pendingPermissions());
		assertEquals(10000, host.pendingPermissions().requestCode);
	}
}
