/*
 * Implements ILogin on top of the HWSDK singleton. Both login entry points call the same
 * HWSDK.Login without gameAttach, and logout is forwarded the same way; each of these calls is
 * wrapped so exceptions are logged rather than thrown. The logout callback is not given to HWSDK
 * but stored in KPSuperCallBackManager for later retrieval. isLogin asks HWSDK, while isLogged
 * always returns false.
 */
package com.telmerio.hwsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.utils.LogUtil;

public class HWLogin implements ILogin{

    @Override
    public void Login(Activity activity, KPLoginCallBack kpLoginCallBack, String gameAttach) {
        try {
            HWSDK.getInstance().Login(activity,kpLoginCallBack);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("huawei_dkp_error","Login异常");
            Log.e("huawei_dkp_error：", e.getMessage()+"");
            LogUtil.out("huawei_dkp_error：Login异常");
            LogUtil.out("huawei_dkp_error："+e.getMessage());
        }
    }

    @Override
    public void LoginDefault(Activity activity, KPLoginCallBack kpLoginCallBack, String gameAttach) {
        try {
            HWSDK.getInstance().Login(activity,kpLoginCallBack);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("huawei_dkp_error","LoginDefault异常");
            Log.e("huawei_dkp_error：", e.getMessage()+"");
            LogUtil.out("huawei_dkp_error：LoginDefault异常");
            LogUtil.out("huawei_dkp_error："+e.getMessage());
        }
    }

    @Override
    public void logoutAccount() {
        try {
            HWSDK.getInstance().logoutAccount();
        }catch (Exception e){
            e.printStackTrace();
            Log.e("huawei_dkp_error","注销异常");
            Log.e("huawei_dkp_error：", e.getMessage()+"");
            LogUtil.out("huawei_dkp_error：注销异常");
            LogUtil.out("huawei_dkp_error："+e.getMessage());
        }
    }

    @Override
    public void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        // The manager keeps a single field, so a later registration replaces an earlier one.
        KPSuperCallBackManager.getInstance().setKPLogoutCallBack(kpLogoutCallBack);
    }

    @Override
    public boolean isLogged(Context context) {
        // Ignores the context and always returns false; isLogin is the method that checks HWSDK.
        return false;
    }

    @Override
    public boolean isLogin() {
        return HWSDK.getInstance().isLogin();
    }
}
