/*
 * Application proxy for the super SDK's IApp hooks. Each onProxy method forwards to the matching
 * Application callback; attach also installs MultiDex, and create also initializes HMSAgent with
 * the application context.
 */
package com.telmerio.hwsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.beltato.supersdk.face.IApp;

public class HWApp extends Application implements IApp {
    @Override
    public void onProxyCreate() {
        super.onCreate();
        Log.v("onProxyCreate","----------ApplicationContext:"+getApplicationContext());
        // Runs after super.onCreate. The cast works because getApplicationContext returns this
        // Application instance.
        HMSAgent.init((Application) getApplicationContext());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed on the base context right after attaching, before other app code can need
        // classes from secondary dex files.
        MultiDex.install(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
