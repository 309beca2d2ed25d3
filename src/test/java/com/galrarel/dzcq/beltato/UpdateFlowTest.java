/*
 * Walks the in-app update dialogs from the version reply to the installer launch. start launches
 * with server settings such as newestVersion and forceUpdate, sets Wi-Fi or mobile data and the
 * install permission, then answers permissions. view and tap act on the newest dialog and idle
 * after each click, so downloads and dialog swaps finish. DialogManager keeps the download info
 * between dialogs, and LuckInstallActivity receives the file path and starts the system installer.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.activity.LuckInstallActivity;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.manager.DialogManager;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.galrarel.dzcq.beltato.host.PlatformServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
	private final AppHost host = new AppHost();
	/**
	 * Used to read the activities the app started and to set package-manager permissions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// A newer version on Wi-Fi, with install permission, shows the version text and a visible
		// later button.
		start("newestVersion=1.1.0", true, true);
		assertEquals("发现新版本 1.1.0", ((TextView) view(R.id.kp_update_version)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.kp_btn_update_later).getVisibility());
		// OK runs the download. Once idling ends, the install button is on the newest dialog.
		tap(R.id.kp_btn_update_ok);
		tap(R.id.kp_btn_update_install);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LuckInstallActivity.class.getName(), started.getComponent().getClassName());
		File file = new File(started.getStringExtra("path"));
		// The saved file must match, byte for byte, what the platform server serves at the update
		// path.
		try (InputStream in = new URL(host.server.base() + "/download/update-1.1.0.apk").openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
		// Only creating LuckInstallActivity with the started intent is expected to launch
		// ACTION_VIEW on the file Uri with the APK MIME type.
		Robolectric.buildActivity(LuckInstallActivity.class, started).create();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(file), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// With no newestVersion setting no dialog appears and login stays enabled.
		start("", true, true);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(LoginComponent.getInstance().loginEnabled);
	}

	@Test
	public void forcedUpdateCannotBePutOffAndBlocksLogin() throws Exception {
		// forceUpdate hides the later button and ignores back. doLogin is then refused, and a line
		// is logged under the tag super_login.
		start("newestVersion=1.1.0 forceUpdate=true", true, true);
		assertEquals(View.GONE, view(R.id.kp_btn_update_later).getVisibility());
		ShadowDialog.getLatestDialog().onBackPressed();
		AppHost.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		host.activity.doLogin();
		AppHost.idle();
		assertFalse(KPSuperSDK.isLogin());
		assertTrue(ShadowLog.getLogsForTag("super_login").stream().anyMatch(l -> l.msg.equals("正在强更, 取消登录")));
	}

	@Test
	public void aClearedInstallPromptStaysAwayOnResume() throws Exception {
		start("newestVersion=1.1.0", true, true);
		tap(R.id.kp_btn_update_ok);
		// Both steps are needed: the dialog is dismissed and its need-show flag cleared, so the
		// next resume must not bring it back.
		DialogManager.getInstance().dismissInstallDialog();
		DialogManager.getInstance().markNeedShowInstall(false);
		host.controller.pause().resume();
		AppHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mobileDataAsksBeforeDownloading() throws Exception {
		// Without Wi-Fi, OK first asks about mobile data. Cancelling keeps the start dialog up and
		// creates no file.
		start("newestVersion=1.1.0", false, true);
		Dialog startDialog = ShadowDialog.getLatestDialog();
		tap(R.id.kp_btn_update_ok);
		tap(R.id.kp_btn_download_cancel);
		assertTrue(startDialog.isShowing());
		assertFalse(DialogManager.getInstance().getDownloadInfo().file.exists());

		// The start dialog is no longer the newest one, so its button is clicked on the saved
		// reference.
		startDialog.findViewById(R.id.kp_btn_update_ok).performClick();
		AppHost.idle();
		tap(R.id.kp_btn_download_ok);
		assertNotNull(view(R.id.kp_btn_update_install));
	}

	@Test
	public void pauseKeepsThePartAndResumeFetchesTheRest() throws Exception {
		// 40000 bytes from a fixed seed, so any mismatch is repeatable.
		byte[] apk = new byte[40000];
		new Random(7).nextBytes(apk);
		CountDownLatch release = new CountDownLatch(1);
		List<String> ranges = new CopyOnWriteArrayList<>();
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records each Range header as text, or "null" when absent. from is the digits of
		// "bytes=N-", so "bytes=1500-" gives 1500. The handler sends 1000 bytes, then waits up to
		// 10 seconds on release before sending the rest, which holds the download mid-file for the
		// pause. Errors from a closed client are swallowed.
		files.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// The length is what remains from the offset, and 206 answers a ranged request.
			exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk, from, 1000);
				out.flush();
				release.await(10, TimeUnit.SECONDS);
				out.write(apk, from + 1000, apk.length - from - 1000);
			} catch (Exception closedByClient) {
			}
		});
		files.start();
		try {
			host.launch(AppHost.settings("port=0"));
			String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/update.apk";
			// Requests named "23" get a reply describing a non-forced version 1.1.0 at the local
			// file server's url.
			host.server.on("23", request -> PlatformServer.Reply.ok(new JSONObject().put("update", 1).put("force", 0)
					.put("version", "1.1.0").put("url", url).put("content", "")));
			AppHost.network(true);
			host.answerPermissions(true);
			view(R.id.kp_btn_update_ok).performClick();
			// Only the main looper is idled, so the background download keeps running and blocks
			// on release.
			shadowOf(Looper.getMainLooper()).idle();
			File file = DialogManager.getInstance().getDownloadInfo().file;
			// Waits up to about 5 seconds (500 × 10 ms) for the first bytes to reach the file.
			for (int i = 0; i < 500 && file.length() == 0; i++) {
				Thread.sleep(10);
			}
			// Pause comes before release, so the download stops after the first part; release then
			// lets the server thread finish.
			view(R.id.kp_btn_update_pause).performClick();
			release.countDown();
			AppHost.idle();
			long part = file.length();
			// At least the first 1000 bytes, but not the whole file.
			assertTrue(part >= 1000 && part < apk.length);

			tap(R.id.kp_btn_update_resume);
			assertNotNull(view(R.id.kp_btn_update_install));
			// The first request had no Range. The resume asked from exactly the saved length, and
			// the joined file equals the source.
			assertEquals(List.of("null", "bytes=" + part + "-"), ranges);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void withoutInstallPermissionTheSettingsComeFirst() throws Exception {
		start("newestVersion=1.1.0", true, false);
		tap(R.id.kp_btn_update_ok);
		tap(R.id.kp_btn_update_install);
		ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
		// Without install permission, the install button opens the unknown-sources settings for
		// this package, with request code 1089.
		assertEquals(1089, settings.requestCode);
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
		assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

		// Still not allowed: nothing installs, and the install dialog comes back on resume.
		shadowOf(app).clearNextStartedActivities();
		// The queue was cleared just before, so the null check below sees only what the cancelled
		// result or the resume starts.
		shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		host.controller.pause().resume();
		AppHost.idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		tap(R.id.kp_btn_update_install);
		settings = shadowOf(host.activity).getNextStartedActivityForResult();

		// Once permission is granted and RESULT_OK arrives, the installer activity starts and the
		// download info is cleared.
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LuckInstallActivity.class.getName(), started.getComponent().getClassName());
		assertNull(DialogManager.getInstance().getDownloadInfo());
	}

	/** Launches with these server settings, sets the network and install permission, runs the auth. */
	private void start(String settings, boolean wifi, boolean mayInstall) throws Exception {
		// Network and install permission are set before permissions are answered, so the flow that
		// follows sees them.
		host.launch(AppHost.settings("port=0 " + settings));
		AppHost.network(wifi);
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
		host.answerPermissions(true);
	}

	/**
	 * Fails at the lookup unless the newest dialog is showing and holds the view, so a wrong
	 * dialog is caught early.
	 */
	private static View view(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View view = dialog.findViewById(id);
		assertNotNull(view);
		return view;
	}

	/**
	 * Idles after the click so the next dialog or download step has finished.
	 */
	private static void tap(int id) {
		view(id).performClick();
		AppHost.idle();
	}
}
