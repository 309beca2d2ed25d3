/*
 * Lazily created singleton that holds one login callback, where each call to setKploginCallBack
 * replaces the previous one.
 */
package com.telmerio.hwsdk;

import com.beltato.supersdk.callback.KPLoginCallBack;

public class DeepCallBackManager {

    private static DeepCallBackManager callBackManager;
    /**
     * Nothing in this class reads this field back.
     */
    private KPLoginCallBack kploginCallBack;
    private DeepCallBackManager() {

    }

    public static DeepCallBackManager getIncetance() {
        if (callBackManager == null) {
            callBackManager = new DeepCallBackManager();
        }
        return callBackManager;
    }

    public void setKploginCallBack(KPLoginCallBack kploginCallBack) {
        this.kploginCallBack = kploginCallBack;
    }
}
