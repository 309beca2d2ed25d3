/*
 * Implements IGetInfo by sending role data uploads to the HWSDK singleton and logging any
 * exception instead of rethrowing it. The overload that takes three strings has an empty body.
 */
package com.telmerio.hwsdk;

import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.utils.LogUtil;

public class HWGetInfo implements IGetInfo{

    @Override
    public void setUserGameRole(Context context, UpLoadData upLoadData, int type) {
        try {
            // type is passed to HWSDK unchanged.
            HWSDK.getInstance().setUserGameRole(context,upLoadData,type);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("huawei_dkp_error","数据上传异常");
            Log.e("huawei_dkp_error：", e.getMessage()+"");
            LogUtil.out("huawei_dkp_error：数据上传异常");
            LogUtil.out("huawei_dkp_error："+e.getMessage());
        }
    }

    @Override
    public void setUserGameRole(Context context, String s, String s1, String s2, int type) {

    }
}
