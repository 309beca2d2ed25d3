/*
 * The host's part (stand-in for the device and its user, run by Robolectric): what the game page
 * and the user see. The start calls collect() after each main-looper task and prints each new
 * thing once: js:, url:, toast:, dialog:, started:, permission: lines. It also finds the views the
 * user's commands name, in the front dialog or else the activity.
 */
package com.galrarel.dzcq.beltato.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.app.Service;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrarel.dzcq.beltato.MainActivity;
import com.galrarel.dzcq.beltato.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

class Screen {
	private final AppHost host;
	private ValueCallback<String> jsCallback;
	private String js;
	private int toasts;
	private int dialogs;
	private final java.util.Map<Dialog, String> described = new java.util.IdentityHashMap<Dialog, String>();
	private ShadowActivity.PermissionsRequest permission;
	/** The unknown-sources settings page the app opened for a result, until the user answers it. */
	Intent settingsRequest;
	private int startId;

	Screen(AppHost host) {
		this.host = host;
	}

	static void print(String line) {
		System.out.println(line);
	}

	WebView webView() {
		return host.activity.findViewById(R.id.webView);
	}

	/** Prints what appeared since the last call. */
	void collect() {
		if (host.activity == null) {
			return;
		}
		ShadowWebView web = shadowOf(webView());
		if (web.getLastLoadedUrl() != null) {
			print("url: " + web.getLastLoadedUrl());
			ReflectionHelpers.setField(web, "lastUrl", null); // a reload of the same page prints again
		}
		if (web.getLastEvaluatedJavascriptCallback() != jsCallback || web.getLastEvaluatedJavascript() != js) {
			jsCallback = web.getLastEvaluatedJavascriptCallback();
			js = web.getLastEvaluatedJavascript();
			print("js: " + js);
		}
		Application app = RuntimeEnvironment.getApplication();
		List<Toast> shownToasts = shadowOf(app).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			Toast toast = shownToasts.get(toasts);
			String text = ReflectionHelpers.getField(shadowOf(toast), "text");
			print("toast: " + (text != null || toast.getView() == null ? text : String.join(", ", texts(toast.getView()))));
		}
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		for (; dialogs < shownDialogs.size(); dialogs++) {
			printDialog(shownDialogs.get(dialogs));
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) { // a permission: line
				print("started: " + describe(intent));
				run(intent);
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			print("started: " + describe(intent));
			run(intent);
		}
		ShadowActivity.PermissionsRequest request = host.pendingPermissions();
		if (request != null && request != permission) {
			permission = request;
			print("permission: " + String.join(", ", request.requestedPermissions) + " (request " + request.requestCode + ")");
		}
	}

	private void printDialog(Dialog dialog) {
		String text = describe(dialog);
		described.put(dialog, text);
		print("dialog: " + text);
	}

	/** Prints again the showing dialogs whose texts changed since they were printed (e.g. a list loaded). */
	void changed() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && described.containsKey(dialog) && !describe(dialog).equals(described.get(dialog))) {
				printDialog(dialog);
			}
		}
	}

	/** Like Android, runs the app's own activities and services when they are started. */
	private void run(Intent intent) {
		if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {
			settingsRequest = intent;
		}
		// Android would start any resolvable component, including another MainActivity and other
		// apps' screens such as the unknown-sources settings page. Here only this app's components
		// run, MainActivity is never built again, and other intents are only printed, apart from
		// the settings one, which is kept in settingsRequest.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(host.activity.getPackageName())) {
			return;
		}
		Class<?> component = ReflectionHelpers.loadClass(getClass().getClassLoader(), intent.getComponent().getClassName());
		if (Service.class.isAssignableFrom(component)) {
			// Each started service gets onCreate and one onStartCommand with the next start id.
			// Every start builds a new service object, while Android would reuse one that is
			// already running and only call onStartCommand again.
			Robolectric.buildService(component.asSubclass(Service.class), intent).create().startCommand(0, ++startId);
		} else if (Activity.class.isAssignableFrom(component) && component != MainActivity.class) {
			// On a device, a full-screen activity started on top would pause and stop
			// MainActivity. Here setup() brings the new activity to resumed, and MainActivity's
			// own lifecycle is left where it was.
			Robolectric.buildActivity(component.asSubclass(Activity.class), intent).setup();
		}
	}

	private static String describe(Intent intent) {
		if (intent.getComponent() != null) {
			return intent.getComponent().flattenToShortString();
		}
		return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "");
	}

	/** title | message | the other visible texts (buttons, fields) of a dialog's window. */
	private static String describe(Dialog dialog) {
		CharSequence title = shadowOf(dialog).getTitle();
		CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
		List<String> rest = new ArrayList<String>();
		for (String text : texts(dialog.getWindow().getDecorView())) {
			if (!text.equals(String.valueOf(title)) && !text.equals(String.valueOf(message))) {
				rest.add(text);
			}
		}
		return (title != null ? title : "") + " | " + (message != null ? message : "") + " | " + String.join(", ", rest);
	}

	/** Visible texts in a view tree; an EditText shows as [id name: text or hint]. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			texts.add("[" + idName(view) + ": " + (edit.length() > 0 ? edit.getText() : edit.getHint()) + "]");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static String idName(View view) {
		return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
	}

	/** The front showing dialog, or null. */
	static Dialog frontDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The visible view with this text or id name in the front dialog, else the activity. */
	View find(String key) {
		Dialog dialog = frontDialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : host.activity.getWindow().getDecorView();
		int id = host.activity.getResources().getIdentifier(key, "id", host.activity.getPackageName());
		View view = find(root, key, id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return view;
	}

	private static View find(View view, String key, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((id != 0 && view.getId() == id)
				|| (view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), key, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
