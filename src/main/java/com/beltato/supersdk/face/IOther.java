/*
 * Catch-all channel contract. The game forwards its Activity lifecycle, new intents, activity and
 * permission results, key presses and configuration changes through it. It also asks it for exit
 * handling, the game, session and user ids, and addiction info through a listener. release and
 * onDestroy are separate calls, and onKeyDown returns a boolean to the caller.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;

public interface IOther {
	void onCreate(Activity activity);

	void exitGame(Activity activity, KPExitCallBack callback);

	String getGameId();

	String getSessionId();

	String getUserId();

	void getAddictionInfo(Context context, KPGetAddictInfoListener listener);

	void onRestart(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void release();

	void onDestroy(Activity activity);

	boolean onKeyDown(int keyCode, KeyEvent event);

	void onConfigurationChanged(Configuration newConfig);
}
