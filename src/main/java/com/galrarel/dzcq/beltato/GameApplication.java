/*
 * Passes the Application's base-context attach, its creation and its configuration changes to
 * KPSuperSDK, each after the framework's own handling has run.
 */
package com.galrarel.dzcq.beltato;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperSDK;

/**
 * Hands the Application hooks to the SDK.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, when only the base context exists, so the SDK gets the
        // context as early as the app does.
        KPSuperSDK.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KPSuperSDK.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSuperSDK.onProxyConfigurationChanged(newConfig);
    }
}
