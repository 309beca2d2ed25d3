/*
 * Drives MainActivity through an AppHost session and checks that game-facing calls reach the
 * HMSAgent channel, the AppHost platform server and the Android UI. Each test gets a launched or
 * logged-in activity from its own AppHost, makes a call, then runs AppHost.idle so queued work
 * finishes before it asserts. HMSAgent's static fields record what the channel last received, and
 * role uploads are counted from the request log kept by the host's server. The host is stopped
 * after every test.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.callback.UserRoleUploadTask;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.UploadManager;
import com.beltato.supersdk.model.UpLoadData;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	/**
	 * Role JSON with the name left as %s for String.format. The numeric roleLevel 12 is expected
	 * back as the rank string "12", and the empty partyName is expected to reach the channel as
	 * the fixed text asserted below.
	 */
	private static final String ROLE = "{\"roleId\":\"r-9\",\"roleName\":\"%s\",\"roleLevel\":12,\"serverName\":\"s1\",\"partyName\":\"\"}";
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own host; only
	 * static SDK state is shared between tests.
	 */
	private final AppHost host = new AppHost();

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Counts logged requests whose text starts with "116 ", which this class treats as role
	 * uploads. The count covers the whole test because nothing here clears the request list.
	 */
	private int roleUploads() {
		int n = 0;
		for (String request : host.server.requests) {
			n += request.startsWith("116 ") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void roleDataReachesChannelAndPlatform() throws Exception {
		// loggedIn returns an activity that has already logged in, so uploads are not refused for
		// lack of a user.
		MainActivity activity = host.loggedIn("");
		// Type "6" with a named role is expected to reach both the channel's player info and the
		// platform, once.
		activity.upLoadUserGameData("6", String.format(ROLE, "hero"));
		AppHost.idle();
		assertEquals("hero", HMSAgent.Game.lastPlayerInfo.role);
		assertEquals("12", HMSAgent.Game.lastPlayerInfo.rank);
		assertEquals("无帮派", HMSAgent.Game.lastPlayerInfo.sociaty);
		assertEquals(1, roleUploads());
		assertTrue(host.server.requests.toString().contains("\"rolename\":\"hero\""));

		// Type "2" adds no platform upload. An empty name under type "6" still replaces the
		// channel's role but adds no platform upload, so the count stays at 1.
		activity.upLoadUserGameData("2", String.format(ROLE, "hero"));
		activity.upLoadUserGameData("6", String.format(ROLE, ""));
		AppHost.idle();
		assertEquals(1, roleUploads());
		assertEquals("", HMSAgent.Game.lastPlayerInfo.role);

		// A null data string through the public entry point is expected to end in the failure
		// toast rather than an exception.
		KPSuperSDK.upLoadUserGameData(activity, null, 1);
		assertEquals("角色数据上报失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void supersededUploadReplyDoesNotSendTheNext() throws Exception {
		MainActivity activity = host.loggedIn("");
		// One parsed UpLoadData is queued twice, so UploadManager holds a second upload behind the
		// first.
		UpLoadData data = new Gson().fromJson(String.format(ROLE, "a"), UpLoadData.class);
		UploadManager.add(activity, data);
		UploadManager.add(activity, data);
		// Built directly rather than through UploadManager, this task's reply is delivered by hand
		// below, after the queue's own task has started.
		UserRoleUploadTask newer = new UserRoleUploadTask(activity);
		AppHost.idle();
		// Only one role request has gone out, so the second queued upload is still waiting on a
		// reply.
		assertEquals(1, roleUploads());
		// After a 500 reply to the separate task and another idle, the count is pinned at exactly
		// 2, not 3.
		newer.onHttpResult(500, "");
		AppHost.idle();
		assertEquals(2, roleUploads());
	}

	@Test
	public void backOpensTheExitDialog() throws Exception {
		// The "port=0" settings launch without logging in, so the back key alone must open the
		// exit dialog.
		MainActivity activity = host.launch(AppHost.settings("port=0"));
		// onKeyDown must consume the back key by returning true instead of letting the activity
		// finish.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲,是否要退出游戏?", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		final List<String> exits = new ArrayList<String>();
		// exitGame opens the same kind of dialog. Its positive button is expected to call
		// exitSuccess exactly once, which gives "[exit]".
		KPSuperSDK.exitGame(activity, new KPExitCallBack() {
			public void exitSuccess() {
				exits.add("exit");
			}
		});
		AppHost.idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("[exit]", exits.toString());
	}

	@Test
	public void screenEventsMuteAndUnmuteAReadyGame() throws Exception {
		MainActivity activity = host.launch(AppHost.settings("port=0"));
		WebView webView = activity.findViewById(R.id.webView);
		// Before setGameReady, a screen-off broadcast must not touch the page, so no JavaScript
		// has been evaluated yet.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHost.idle();
		assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());
		// setGameReady takes the string "true", not a boolean.
		activity.setGameReady("true");
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHost.idle();
		assertEquals("javascript:setGameSound(0)", shadowOf(webView).getLastEvaluatedJavascript());
		// ACTION_USER_PRESENT restores sound with setGameSound(1); it mirrors the setGameSound(0)
		// sent on screen off.
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		AppHost.idle();
		assertEquals("javascript:setGameSound(1)", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void lifecycleReachesTheChannel() throws Exception {
		host.loggedIn("");
		// Pause hides the channel's float window and resume shows it again. Only the full pause,
		// stop, destroy chain is expected to set HMSAgent.destroyed.
		host.controller.pause();
		assertFalse(HMSAgent.Game.floatWindowShown);
		host.controller.resume();
		assertTrue(HMSAgent.Game.floatWindowShown);
		host.controller.pause().stop().destroy();
		assertTrue(HMSAgent.destroyed);
	}

	@Test
	public void otherPublicCallsAnswer() throws Exception {
		MainActivity activity = host.loggedIn("");
		final List<Integer> addict = new ArrayList<Integer>();
		// The listener is called before getAddictionInfo returns, with no idle, and it receives
		// -1.
		KPSuperSDK.getAddictionInfo(activity, new KPGetAddictInfoListener() {
			public void onGetAddictInfo(int info) {
				addict.add(info);
			}
		});
		assertEquals("[-1]", addict.toString());
		// getUserId is expected to be empty even though the host is logged in.
		assertEquals("", KPSuperSDK.getUserId());
		assertEquals("100860011", KPSuperSDK.getGameId());
		assertTrue(KPSuperSDK.getPayCallBackUrl(activity).endsWith("/api/51"));
		assertFalse(KPSuperSDK.getDebug(activity));

		// The map is copied before it is passed in. "abc" is not a number, and the test expects
		// getScreenType to fall back to 1; "false" for fullScreen is taken as given.
		Map<String, String> overrides = new HashMap<String, String>();
		overrides.put("screenType", "abc");
		overrides.put("fullScreen", "false");
		KPSuperSDKManager.getInstance().initActivityContext(activity, new HashMap<String, String>(overrides));
		assertEquals(1, KPSuperSDK.getScreenType());
		assertFalse(KPSuperSDK.getFullScreen());
		// getSwitchAccount is expected to be true without any override.
		assertTrue(KPSuperSDK.getSwitchAccount());

		final List<Boolean> shared = new ArrayList<Boolean>();
		Map<String, Object> share = new HashMap<String, Object>();
		share.put("title", "分享");
		share.put("text", "来玩");
		// shareGame starts a chooser that wraps an intent whose EXTRA_TEXT is the "text" entry. It
		// reports success without any idling.
		KPSuperSDK.shareGame(activity, share, new KPPluginTaskListener() {
			public void onTaskFinished(boolean success) {
				shared.add(success);
			}
		});
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("来玩", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("[true]", shared.toString());
	}
}
