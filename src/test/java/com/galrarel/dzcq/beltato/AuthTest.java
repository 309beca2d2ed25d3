/*
 * Robolectric tests of the startup authorization. Each test launches the app through AppHost,
 * starts the flow by marking the game ready and answering the permission prompt, and reads the
 * outcome from the last script call, the toasts and sdkIsReady. A success reports kpLoginBack(0)
 * and "1"; a failure reports kpLoginBack(2) and "2". A retry goes through doAuth followed by
 * AppHost.idle, which lets the queued work finish.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.beltato.supersdk.callback.AuthCallback;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.manager.AuthManager;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.huawei.android.hms.agent.HMSAgent;
import com.telmerio.hwsdk.GlobalParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void authSucceedsThroughPlatformAndChannel() throws Exception {
		MainActivity activity = host.launch(AppHost.settings("port=0"));
		activity.setGameReady("true");
		host.answerPermissions(true);
		assertEquals("javascript:kpLoginBack(0)", host.lastJs());
		assertEquals("1", activity.sdkIsReady());
	}

	@Test
	public void refusedAuthIsReportedAndDoAuthRetries() throws Exception {
		// A different appKey in the settings makes the validation fail, which produces both
		// failure toasts.
		MainActivity activity = host.launch(AppHost.settings("port=0 appKey=other"));
		activity.setGameReady("true");
		host.answerPermissions(true);
		assertTrue(ShadowToast.showedToast("应用验证失败"));
		assertTrue(ShadowToast.showedToast("授权失败，请重新登录！"));
		assertEquals("javascript:kpLoginBack(2)", host.lastJs());
		assertEquals("2", activity.sdkIsReady());

		// Changing the running server's setting lets the retry succeed without launching again.
		host.server.settings.setProperty("appKey", "a87cab3ba0d12fc3");
		activity.doAuth();
		AppHost.idle();
		assertEquals("1", activity.sdkIsReady());
	}

	@Test
	public void failedServiceConnectionIsReportedAndDoAuthRetries() throws Exception {
		// connectResult is static, so the test sets it back to 0 itself before the retry; the
		// nonzero value makes the service connection fail.
		HMSAgent.connectResult = 907135000;
		MainActivity activity = host.launch(AppHost.settings("port=0"));
		activity.setGameReady("true");
		host.answerPermissions(true);
		assertEquals("javascript:kpLoginBack(2)", host.lastJs());

		HMSAgent.connectResult = 0;
		activity.doAuth();
		AppHost.idle();
		assertEquals("1", activity.sdkIsReady());
	}

	@Test
	public void emptyChannelKeyFailsAndIsReadAgain() throws Exception {
		MainActivity activity = host.launch(AppHost.settings("port=0"));
		// Clearing the key after launch makes authorization fail; the non-empty check afterwards
		// shows that the failure path reads the key again.
		GlobalParam.PAY_RSA_PUBLIC = "";
		host.answerPermissions(true);
		assertEquals("2", activity.sdkIsReady());
		assertFalse(GlobalParam.PAY_RSA_PUBLIC.isEmpty());
		activity.doAuth();
		AppHost.idle();
		assertEquals("1", activity.sdkIsReady());
	}

	@Test
	public void undecodableOrSupersededRepliesDoNotPass() throws Exception {
		host.launch(AppHost.settings("port=0"));
		final List<String> heard = new ArrayList<String>();
		AuthManager.getInstance().setAuthListener(new KPAuthCallBack() {
			public void onAuthSuccess() {
				heard.add("success");
			}

			public void onAuthFailed() {
				heard.add("failed");
			}
		});
		AuthCallback older = new AuthCallback(host.activity);
		AuthCallback newest = new AuthCallback(host.activity);
		// With two callbacks created, the older one is superseded: its reply is dropped without
		// notifying the listener.
		older.onHttpResult(200, "{\"code\":1,\"data\":\"no-des-text\"}");
		assertTrue(heard.isEmpty());
		// Only the newest callback reports, and an undecodable payload counts as a failure, never
		// as a success.
		newest.onHttpResult(200, "{\"code\":1,\"data\":\"no-des-text\"}");
		assertEquals("[failed]", heard.toString());
	}

	@Test
	public void refusedPermissionsShowTheSettingsDialog() throws Exception {
		host.launch(AppHost.settings("port=0"));
		host.answerPermissions(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请授予相关权限，否则程序无法正常运行", shadowOf(dialog).getMessage().toString());
		// The dialog can't be dismissed, so its button, which opens the app's settings page, is
		// the only way out.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
