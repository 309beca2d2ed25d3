/*
 * Implements IOther by forwarding create, pause, resume, destroy, release and exit to the HWSDK
 * singleton, and by answering the remaining hooks with fixed values or empty bodies. The game id
 * comes from GlobalParam.APP_ID and the session id from the token in HWSDK.userInfo. The user id
 * is always an empty string, and the addiction query reports -1 at once. Unlike the other
 * adapters, none of these calls catch exceptions, so a failure inside HWSDK reaches the caller.
 */
package com.telmerio.hwsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;

public class HWOther implements IOther{

    @Override
    public void onCreate(Activity activity) {
        HWSDK.getInstance().onCreate(activity);
    }

    @Override
    public void exitGame(Activity activity, KPExitCallBack kpExitCallBack) {
        HWSDK.getInstance().exitGame(activity,kpExitCallBack);
    }

    @Override
    public String getGameId() {
        return GlobalParam.APP_ID;
    }

    @Override
    public String getSessionId() {
        // Reads the static userInfo directly, so it must be non-null when this runs or the call
        // throws NullPointerException.
        return HWSDK.userInfo.getToken();
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public void getAddictionInfo(Context context, KPGetAddictInfoListener kpGetAddictInfoListener) {
        // The listener is called synchronously with -1 before this method returns, and no request
        // is made.
        kpGetAddictInfoListener.onGetAddictInfo(-1);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        HWSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        HWSDK.getInstance().onResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void release() {
        HWSDK.getInstance().release();
    }

    @Override
    public void onDestroy(Activity activity) {
        HWSDK.getInstance().onDestroy(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, so the activity handles it normally.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
