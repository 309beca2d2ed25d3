/*
 * Lazily created singleton that receives activity and app lifecycle events. Every lifecycle method
 * has an empty body, and onKeyDown returns false. Only doPluginTask does work, and it always tells
 * a non-null listener whether the task ran.
 */
package com.beltato.supersdk.plugincomponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;

import java.util.Map;

/**
 * Lifecycle of the plugins and their tasks. This build configures no lifecycle plugin; the share
 * task opens the system share sheet.
 */
public class KPPluginOther {
	private static KPPluginOther instance;

	public static KPPluginOther getInstance() {
		if (instance == null) {
			instance = new KPPluginOther();
		}
		return instance;
	}

	public void init() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void release() {
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * Returning false means the key event is never consumed, so it is left to the caller's own
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * KP_PLUGIN_SHARE shares params "title" and "text" through the system share sheet.
	 */
	public void doPluginTask(KPSuperConstants.KPPluginType type, Context context, Map<String, Object> params,
			KPPluginTaskListener listener) {
		// Stays false for any other type or for null params, so the listener learns that the task
		// was not handled.
		boolean done = false;
		if (type == KPSuperConstants.KPPluginType.KP_PLUGIN_SHARE && params != null) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Concatenation turns a missing "text" or "title" entry into the text "null" rather
			// than failing.
			send.putExtra(Intent.EXTRA_TEXT, "" + params.get("text"));
			Intent chooser = Intent.createChooser(send, "" + params.get("title"));
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an Activity; without it the start throws.
			if (!(context instanceof Activity)) {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(chooser);
			done = true;
		}
		if (listener != null) {
			listener.onTaskFinished(done);
		}
	}
}
