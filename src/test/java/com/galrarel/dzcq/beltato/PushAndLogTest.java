/*
 * Covers push token upload, crash capture, logging of proxied callbacks and request retry, all
 * from an authorised host. logs reads the SDK's log files from the app's external files directory,
 * filtered by name prefix, and the platform server's request log shows what was uploaded. The
 * default uncaught-exception handler is saved when the instance is built and restored after each
 * test. The crash test calls whatever handler is installed after authorisation.
 */
package com.galrarel.dzcq.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.utils.net.NetUtil;
import com.galrarel.dzcq.beltato.host.AppHost;
import com.huawei.android.hms.agent.HMSAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAndLogTest {
	private final AppHost host = new AppHost();
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void stop() {
		host.stop();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * The directory must already exist, because listFiles is not checked for null. Every file
	 * whose name starts with prefix is read, and their UTF-8 contents are joined.
	 */
	private String logs(MainActivity activity, String prefix) throws Exception {
		StringBuilder text = new StringBuilder();
		File[] files = new File(activity.getExternalFilesDir(null), "KPSuperSDK/newLog").listFiles();
		for (File file : files) {
			if (file.getName().startsWith(prefix)) {
				text.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			}
		}
		return text.toString();
	}

	@Test
	public void pushTokenReachesThePlatformAfterAuth() throws Exception {
		host.authorised("");
		String upload = host.server.requests.toString();
		// The request starting "374 " must carry the token HMSAgent.Push last issued as onlyTag,
		// along with the appid.
		assertTrue(upload, upload.contains("374 ") && upload.contains("\"onlyTag\":\"" + HMSAgent.Push.lastToken + "\""));
		assertTrue(upload.contains("\"appid\":\"10086001\""));
	}

	@Test
	public void crashIsRecordedAndUploaded() throws Exception {
		MainActivity activity = host.authorised("");
		// Even with UserId set beforehand, the record is expected to contain a "user:" line with
		// nothing after it.
		LogUtil.UserId = "op-1";
		// Calling the installed handler directly records the crash without ending the test thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		AppHost.idle();
		String crash = logs(activity, "crash_");
		assertTrue(crash, crash.contains("IllegalStateException: boom") && crash.contains("\"ex1\":\"10086001\""));
		assertTrue(crash.contains("user:\n"));
		// A request starting "131 " shows the crash was sent to the platform.
		assertTrue(host.server.requests.toString().contains("131 "));
	}

	@Test
	public void proxiedCallbackIsLoggedAndForwarded() throws Exception {
		MainActivity activity = host.authorised("");
		final List<String> calls = new ArrayList<String>();
		// proxyCallback returns the same interface. It forwards each call and writes "name:
		// method()" into the log_ files.
		KPPayCallBack proxy = LogUtil.proxyCallback("pay_probe", new KPPayCallBack() {
			public void onPaySuccess() {
				calls.add("success");
			}

			public void onPayFailed() {
			}

			public void onPayCancel() {
			}
		});
		proxy.onPaySuccess();
		assertEquals("[success]", calls.toString());
		assertTrue(logs(activity, "log_").contains("pay_probe: onPaySuccess()"));
	}

	@Test
	public void failedRequestIsTriedOnceMore() throws Exception {
		MainActivity activity = host.authorised("");
		final List<Integer> codes = new ArrayList<Integer>();
		NetUtil.HttpCallback callback = new NetUtil.HttpCallback() {
			public void onHttpResult(int code, String result) {
				codes.add(code);
			}
		};
		// failNext=1 fails only the first attempt, so the retry answers 200. failNext=2 fails both
		// attempts and the callback sees 500, which shows exactly one retry.
		host.server.failNext = 1;
		SdkCore.request(activity, "137", new HashMap<String, String>(), callback);
		AppHost.idle();
		host.server.failNext = 2;
		SdkCore.request(activity, "137", new HashMap<String, String>(), callback);
		AppHost.idle();
		assertEquals("[200, 500]", codes.toString());
	}
}
