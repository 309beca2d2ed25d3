/*
 * The host's part (stand-in for the device and its user, run by Robolectric): the start. It starts
 * the platform server stand-in and launches the app the way Android does (AppHost), then reads one
 * typed command a line on standard input, plays it as the game page (bridge calls, resource fetches),
 * the user (taps, typing, Back, permission answers, screen, leaving and returning, the network) or
 * the app's other callers (SDK and library calls), and prints what the page and the user
 * would see (Screen). README.md, section "Start", lists the commands and the output lines.
 */
package com.galrarel.dzcq.beltato.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.google.gson.Gson;
import com.zalrezo.pay.dialog.DownloadDialog;
import com.zalrezo.pay.dialog.DownloadPromptDialog;
import com.zalrezo.pay.dialog.NewsFloatDialog;
import com.zalrezo.pay.dialog.NewsFloatManager;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.PayManager;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.zalrezo.pay.tt.BeltatoExternalApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import static org.robolectric.Shadows.shadowOf;

public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("error: " + failure.getException());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The session, run by Robolectric as a test class (named so that surefire does not run it). */
	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		private final AppHost host = new AppHost();
		private final Screen screen = new Screen(host);

		@Test
		public void run() throws Exception {
			AppHost.afterTask = screen::collect;
			host.launch(AppHost.settings(System.getProperty("server.overrides")));
			screen.collect();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			long wall = System.currentTimeMillis();
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				// the device's clock runs while the user types: delayed tasks fall due
				ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - wall));
				String typed = line.trim();
				attempt(AppHost::idle);
				if (!typed.isEmpty()) {
					attempt(() -> command(typed));
				}
				screen.collect();
				attempt(AppHost::idle);
				if (!typed.startsWith("type ")) {
					screen.changed();
				}
				wall = System.currentTimeMillis();
			}
			host.stop();
		}

		private void command(String line) throws Exception {
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			switch (words[0]) {
				case "tap":
					View view = screen.find(rest);
					while (!view.isClickable() && view.getParent() instanceof View) {
						view = (View) view.getParent();
					}
					view.performClick();
					break;
				case "type":
					String[] field = rest.split("\\s+", 2);
					((EditText) screen.find(field[0])).setText(field.length > 1 ? field[1] : "");
					break;
				case "back":
					back();
					break;
				case "grant":
				case "deny":
					boolean grant = words[0].equals("grant");
					if (host.pendingPermissions() == null && screen.settingsRequest != null) {
						// the unknown-sources settings page: the user allows (or not) installs from the app
						shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(grant);
						shadowOf(host.activity).receiveResult(screen.settingsRequest, Activity.RESULT_CANCELED, null);
						screen.settingsRequest = null;
					} else {
						host.answerPermissions(grant);
					}
					break;
				case "screen":
					String action = rest.equals("off") ? Intent.ACTION_SCREEN_OFF : rest.equals("on") ? Intent.ACTION_SCREEN_ON
							: rest.equals("unlock") ? Intent.ACTION_USER_PRESENT : null;
					if (action == null) {
						throw new IllegalArgumentException("screen off|on|unlock");
					}
					RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
					break;
				case "fetch":
					fetch(rest);
					break;
				case "account":
					account();
					break;
				case "vouchers":
					DialogManager.getInstance().showMyVouchersDialog(host.activity);
					break;
				case "home":
					host.controller.pause().stop();
					break;
				case "return":
					host.controller.restart().resume(); // restart() runs onRestart, then onStart
					break;
				case "sdk":
					sdk(rest);
					break;
				case "news":
					NewsFloatDialog news = new NewsFloatDialog(host.activity);
					news.setResultListener(listener(NewsFloatManager.DialogResultListener.class));
					news.customShow();
					break;
				case "prompt":
					DownloadPromptDialog.showOrConfirm(host.activity, listener(DownloadDialog.DialogResultListener.class));
					break;
				case "payweb":
					Screen.print("= " + BeltatoExternalApi.getPayWeb(host.activity, new Gson().fromJson(rest, PayOrder.class), new PaySetting()));
					break;
				case "coinpayweb":
					Screen.print("= " + BeltatoExternalApi.getCoinPayWeb(host.activity, Integer.parseInt(rest)));
					break;
				case "network":
					AppHost.network(rest.equals("wifi"));
					break;
				default:
					bridge(words[0], rest);
			}
		}

		/** Back goes to the front dialog's window, else to the activity, as key down then up. */
		private void back() {
			Dialog dialog = Screen.frontDialog();
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) {
					dialog.dispatchKeyEvent(event);
				} else {
					host.activity.dispatchKeyEvent(event);
				}
			}
		}

		/** The page calls a method of kpwd_android; the engine calls it on its own thread. */
		private void bridge(String name, String rest) throws Exception {
			Object bridge = shadowOf(screen.webView()).getJavascriptInterface("kpwd_android");
			for (Method method : bridge.getClass().getMethods()) {
				if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
					int count = method.getParameterCount();
					Object[] args = count == 0 ? new Object[0] : count == 1 ? new Object[] {rest} : rest.split("\\s+", count);
					Object value = onThread("JavaBridge", () -> method.invoke(bridge, args));
					if (method.getReturnType() != void.class) {
						Screen.print("= " + value);
					}
					return;
				}
			}
			Screen.print("error: unknown command " + name);
		}

		/**
		 * Calls the public static method of KPSuperSDK with this name (and as many typed words as it
		 * takes): a Context gets the activity, an interface a listener that prints what it hears, a
		 * String the word, any other type (a number, a Map) the word read as JSON.
		 */
		private void sdk(String line) throws Exception {
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			int typed = rest.isEmpty() ? 0 : rest.split("\\s+").length;
			Method found = null;
			for (Method method : KPSuperSDK.class.getMethods()) {
				if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())
						&& (found == null || wordParameters(method) == typed)) {
					found = method;
				}
			}
			if (found == null) {
				Screen.print("error: no KPSuperSDK." + words[0]);
				return;
			}
			Class<?>[] types = found.getParameterTypes();
			String[] given = rest.split("\\s+", Math.max(1, wordParameters(found)));
			Object[] args = new Object[types.length];
			for (int i = 0, word = 0; i < types.length; i++) {
				if (Context.class.isAssignableFrom(types[i])) {
					args[i] = host.activity;
				} else if (types[i].isInterface() && !Map.class.isAssignableFrom(types[i])) {
					args[i] = listener(types[i]);
				} else {
					String text = word < given.length ? given[word++] : "";
					args[i] = types[i] == String.class ? text : new Gson().fromJson(text, types[i]);
				}
			}
			Object value = found.invoke(null, args);
			if (found.getReturnType() != void.class) {
				Screen.print("= " + value);
			}
		}

		private static int wordParameters(Method method) {
			int count = 0;
			for (Class<?> type : method.getParameterTypes()) {
				count += Context.class.isAssignableFrom(type) || (type.isInterface() && !Map.class.isAssignableFrom(type)) ? 0 : 1;
			}
			return count;
		}

		/** A listener of this interface that prints each call it hears as "heard: <method> <args>". */
		private static <T> T listener(Class<T> type) {
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0]
							: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener of " + type.getSimpleName();
				}
				StringBuilder heard = new StringBuilder("heard: " + method.getName());
				for (Object arg : args == null ? new Object[0] : args) {
					heard.append(' ').append(arg);
				}
				Screen.print(heard.toString());
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}));
		}

		/** The engine asks the WebView's client for a resource (GET, no headers), off the main thread. */
		private void fetch(String url) throws Exception {
			WebView webView = screen.webView();
			WebResourceRequest request = new WebResourceRequest() {
				public Uri getUrl() {
					return Uri.parse(url);
				}

				public boolean isForMainFrame() {
					return false;
				}

				public boolean isRedirect() {
					return false;
				}

				public boolean hasGesture() {
					return false;
				}

				public String getMethod() {
					return "GET";
				}

				public Map<String, String> getRequestHeaders() {
					return Collections.emptyMap();
				}
			};
			Screen.print((String) onThread("Chrome_IOThread", () -> {
				WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
				if (response == null || response.getData() == null) {
					return "served: - 0 default";
				}
				InputStream data = response.getData();
				String from = data instanceof AssetManager.AssetInputStream ? "local" : "remote";
				long bytes = 0;
				for (int n; (n = data.read(new byte[8192])) > 0; ) {
					bytes += n;
				}
				data.close();
				return "served: " + response.getMimeType() + " " + bytes + " " + from;
			}));
		}

		/** The account library's login screen (its example), with a listener that prints its result. */
		private void account() {
			PayManager.getInstance().setLoginListener(new KPLoginCallBack() {
				@Override
				public void onLoginSuccess(UserInfo userInfo) {
					Screen.print("login: onLoginSuccess " + new Gson().toJson(userInfo));
				}

				@Override
				public void onLoginFailed() {
					Screen.print("login: onLoginFailed");
				}

				@Override
				public void onLoginCanceled() {
					Screen.print("login: onLoginCanceled");
				}
			});
			DialogManager.getInstance().showLoginAllWayDialog(host.activity);
		}

		/** Runs a step; an exception in it (or in a main-looper task it runs) prints as error: */
		private void attempt(Step step) {
			try {
				step.run();
			} catch (Throwable e) {
				Screen.print("error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
				screen.collect();
			}
		}

		private interface Step {
			void run() throws Exception;
		}

		private static Object onThread(String name, Callable<Object> work) throws Exception {
			Object[] result = new Object[1];
			Throwable[] failure = new Throwable[1];
			Thread thread = new Thread(() -> {
				try {
					result[0] = work.call();
				} catch (Throwable e) {
					failure[0] = e;
				}
			}, name);
			thread.start();
			thread.join();
			if (failure[0] instanceof Exception) {
				throw (Exception) failure[0];
			} else if (failure[0] != null) {
				throw (Error) failure[0];
			}
			return result[0];
		}
	}
}
