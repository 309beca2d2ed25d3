/*
 * Adapter for IAuth that passes authorization to the HWSDK singleton; if that throws, the failure
 * is logged to Logcat and LogUtil instead of being rethrown.
 */
package com.telmerio.hwsdk;

import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.utils.LogUtil;

public class HWAuth implements IAuth{
    @Override
    public void auth(Context context, KPAuthCallBack kpAuthCallBack) {
        try {
            HWSDK.getInstance().auth(context,kpAuthCallBack);
        }catch (Exception e){
            e.printStackTrace();
            // On this path kpAuthCallBack is never invoked, so the caller gets no result.
            Log.e("huawei_dkp_error","授权异常");
            Log.e("huawei_dkp_error：", e.getMessage()+"");
            LogUtil.out("huawei_dkp_error：授权异常");
            LogUtil.out("huawei_dkp_error："+e.getMessage());
        }
    }

}
