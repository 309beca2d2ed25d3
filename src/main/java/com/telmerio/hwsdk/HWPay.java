/*
 * Implements IPay by passing the activity, payment parameters and callback to the HWSDK singleton,
 * and logs any exception to Logcat and LogUtil instead of rethrowing it.
 */
package com.telmerio.hwsdk;

import android.app.Activity;
import android.util.Log;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.LogUtil;

public class HWPay implements IPay{

    @Override
    public void Pay(Activity activity, PayParams payParams, KPPayCallBack kpPayCallBack) {
        try {
            HWSDK.getInstance().Pay(activity,payParams,kpPayCallBack);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("huawei_dkp_error","支付异常");
            // getMessage can be null; appending "" makes Log.e always receive a non-null message,
            // "null" in that case.
            Log.e("huawei_dkp_error：", e.getMessage()+"");
            LogUtil.out("huawei_dkp_error：支付异常");
            LogUtil.out("huawei_dkp_error："+e.getMessage());
        }
    }
}
