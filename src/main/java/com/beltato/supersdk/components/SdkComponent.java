/*
 * Singleton whose every method forwards to the IOther that ConfigHolder keeps under "5". The
 * component is fetched lazily through other() on first use, so ConfigHolder must be filled before
 * the first call. No method checks the result for null, so without a component every call throws.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;
import com.beltato.supersdk.manager.ConfigHolder;

/**
 * Forwards the lifecycle and the other calls to the channel's IOther.
 */
public class SdkComponent {
	private static SdkComponent instance;
	private IOther other;

	public static SdkComponent getInstance() {
		if (instance == null) {
			instance = new SdkComponent();
		}
		return instance;
	}

	/**
	 * While the lookup returns null it is retried on each call. The first non-null result is
	 * cached.
	 */
	private IOther other() {
		if (other == null) {
			other = (IOther) ConfigHolder.getInstance().getComponent("5");
		}
		return other;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		other().onConfigurationChanged(newConfig);
	}

	public void release() {
		other().release();
	}

	public String getUserId() {
		return other().getUserId();
	}

	public String getSessionId() {
		return other().getSessionId();
	}

	public String getGameId() {
		return other().getGameId();
	}

	public void getAddictionInfo(Context context, KPGetAddictInfoListener listener) {
		other().getAddictionInfo(context, listener);
	}

	/**
	 * onCreate through onRestart relay the host activity's lifecycle, and the channel sees only
	 * the events the host forwards.
	 */
	public void onCreate(Activity activity) {
		other().onCreate(activity);
	}

	public void onStart(Activity activity) {
		other().onStart(activity);
	}

	public void onResume(Activity activity) {
		other().onResume(activity);
	}

	public void onPause(Activity activity) {
		other().onPause(activity);
	}

	public void onStop(Activity activity) {
		other().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		other().onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		other().onRestart(activity);
	}

	public void onNewIntent(Intent intent) {
		other().onNewIntent(intent);
	}

	/**
	 * Request codes, results and permission answers pass through untouched.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		other().onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		other().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the component's answer, so the host can tell whether the key was handled.
		return other().onKeyDown(keyCode, event);
	}

	public void exitGame(Activity activity, KPExitCallBack callback) {
		other().exitGame(activity, callback);
	}
}
