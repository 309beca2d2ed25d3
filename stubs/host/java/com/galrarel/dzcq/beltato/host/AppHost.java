/*
 * The host's part (stand-in for an Android device and its user, run by Robolectric): starts the
 * platform server stand-in, launches the app the way Android does (manifest Application, then
 * MainActivity), answers the permission request and runs the main looper until the app is idle.
 * The start (Start) and the tests drive the app through it.
 */
package com.galrarel.dzcq.beltato.host;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.beltato.supersdk.manager.ConfigHolder;
import com.galrarel.dzcq.beltato.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
	/** Background threads the app starts for requests and downloads; idle() waits for them. */
	private static final String[] WORKER_THREADS = {"NetUtil", "KPDownload"};
	private static final String[] OWN_PACKAGES = {"com.beltato.", "com.zalrezo.", "com.telmerio.", "com.galrarel.", "com.huawei."};
	private static Map<Field, Object> initialStatics;

	public PlatformServer server;
	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	private ShadowActivity.PermissionsRequest answered;
	/** Run after each main-looper task idle() runs (the start prints what the task showed). */
	public static Runnable afterTask;

	/** The server's settings: platform-server.properties, then "key=value ..." overrides. */
	public static Properties settings(String overrides) throws Exception {
		Properties settings = new Properties();
		File file = new File("stubs/host/platform-server.properties");
		if (file.exists()) {
			FileInputStream in = new FileInputStream(file);
			settings.load(new java.io.InputStreamReader(in, "UTF-8"));
			in.close();
		}
		if (overrides != null) {
			for (String pair : overrides.trim().split("\\s+")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					settings.setProperty(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return settings;
	}

	/**
	 * Starts the server with these settings and launches the app. The app's AuthUrl setting is
	 * pointed at this server (its port may differ from the shipped setting's).
	 */
	public MainActivity launch(Properties settings) throws Exception {
		server = new PlatformServer(settings).start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ConfigHolder.getConfig().put("AuthUrl", server.base() + "/superauth");
		idle();
		return activity;
	}

	/** Launches with these settings (on a free port) and grants the permissions, which runs the auth. */
	public MainActivity authorised(String overrides) throws Exception {
		launch(settings("port=0 " + overrides));
		answerPermissions(true);
		return activity;
	}

	/** Authorised, then the page logs the player in. */
	public MainActivity loggedIn(String overrides) throws Exception {
		authorised(overrides);
		activity.doLogin();
		idle();
		return activity;
	}

	/** The device's active network: Wi-Fi, or mobile data (as at the start). */
	public static void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The script the app last evaluated in the page. */
	public String lastJs() {
		return shadowOf((android.webkit.WebView) activity.findViewById(com.galrarel.dzcq.beltato.R.id.webView))
				.getLastEvaluatedJavascript();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** The runtime-permission request the app is waiting for, or null. */
	public ShadowActivity.PermissionsRequest pendingPermissions() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		return request == answered ? null : request;
	}

	/** Answers the pending permission request. */
	public void answerPermissions(boolean grant) {
		ShadowActivity.PermissionsRequest request = pendingPermissions();
		if (request == null) {
			return;
		}
		int[] results = new int[request.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		}
		answered = request;
		android.content.Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (asked != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// A device shows its own permission dialog and delivers the answer later through the
		// framework; here the answer goes straight to onRequestPermissionsResult at once, and a
		// denial only reports PERMISSION_DENIED for each permission without changing what the
		// application holds.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		idle();
	}

	/** Runs the main looper until it is idle and no request or download is running (at most 20 s). */
	public static void idle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			while (!looper.isIdle() && System.currentTimeMillis() < end) {
				looper.runOneTask();
				if (afterTask != null) {
					afterTask.run();
				}
			}
			if (workersRunning()) {
				quiet = 0;
				sleep(20);
			} else {
				quiet++;
				sleep(5);
			}
		}
	}

	private static boolean workersRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (String name : WORKER_THREADS) {
				if (thread.isAlive() && thread.getName().startsWith(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ignored) {
		}
	}

	/** Runs before Robolectric creates each test's Application: every launch starts afresh. */
	public static class FreshProcess implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
		@Override
		public void onSetupApplicationState() {
			try {
				resetStatics();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Puts every static field of the app's (and the stand-ins') classes back to the value it had
	 * when its class was first loaded, and empties their static collections, so each launch in one
	 * JVM starts like a new process.
	 */
	public static void resetStatics() throws Exception {
		// A new Android process runs every static initializer again. Here the first call only
		// records the non-final statics of the classes under OWN_PACKAGES. Later calls put those
		// recorded values back and empty the static final collections and maps. Any other static
		// final object, and anything a static initializer set up outside these fields, keeps its
		// state from earlier launches in the same JVM.
		if (initialStatics == null) {
			initialStatics = new LinkedHashMap<Field, Object>();
			for (Class<?> c : ownClasses()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& !field.isSynthetic()) {
						field.setAccessible(true);
						initialStatics.put(field, field.get(null));
					}
				}
			}
			return;
		}
		for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
			entry.getKey().set(null, entry.getValue());
		}
		for (Class<?> c : ownClasses()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					Object value = field.get(null);
					if (value instanceof Collection) {
						((Collection<?>) value).clear();
					} else if (value instanceof Map) {
						((Map<?, ?>) value).clear();
					}
				}
			}
		}
	}

	private static java.util.List<Class<?>> ownClasses() throws Exception {
		java.util.List<Class<?>> classes = new java.util.ArrayList<Class<?>>();
		String marker = "com/galrarel/dzcq/beltato/MainActivity.class";
		String url = ClassLoader.getSystemClassLoader().getResource(marker).toURI().getPath();
		File root = new File(url.substring(0, url.length() - marker.length()));
		collect(root, root, classes);
		return classes;
	}

	private static void collect(File root, File dir, java.util.List<Class<?>> classes) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(root, file, classes);
				continue;
			}
			String name = root.toURI().relativize(file.toURI()).getPath();
			if (!name.endsWith(".class")) {
				continue;
			}
			name = name.substring(0, name.length() - 6).replace('/', '.');
			for (String prefix : OWN_PACKAGES) {
				if (name.startsWith(prefix)) {
					try {
						classes.add(Class.forName(name, true, MainActivity.class.getClassLoader()));
					} catch (Throwable ignored) {
					}
				}
			}
		}
	}
}
