/*
 * Lazily created singleton for the one logout callback: HWLogin.registerLogoutCallBack stores it
 * here, and getKPLogoutCallBack returns it to any code that needs to signal a logout.
 */
package com.telmerio.hwsdk;

import com.beltato.supersdk.callback.KPLogoutCallBack;

/**
 * description:sdk回调管理
 */

public class KPSuperCallBackManager {

    private static KPSuperCallBackManager callBackManager;
    /**
     * Static even though it is written through this, so every access shares one value; the getter
     * returns null until a callback is set.
     */
    private static KPLogoutCallBack kpLogoutCallBack;

    private KPSuperCallBackManager() {

    }

    public static KPSuperCallBackManager getInstance() {
        if (callBackManager == null) {
            callBackManager = new KPSuperCallBackManager();
        }
        return callBackManager;
    }

    public void setKPLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        this.kpLogoutCallBack = kpLogoutCallBack;
    }

    public KPLogoutCallBack getKPLogoutCallBack() {
        return kpLogoutCallBack;
    }
}
