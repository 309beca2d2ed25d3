/*
 * Singleton that forwards game role data to the component registered under "4" in ConfigHolder
 * and, for some report types, also uploads it through SdkCore. init must run before
 * setUserGameRole, or every report is dropped with an error log.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.manager.ConfigHolder;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.utils.CheckSDKUtils;

public final class GameRoleReporter
{
  private static GameRoleReporter instance;
  private IGetInfo info;
  
  public static GameRoleReporter getInstance()
  {
    if (instance == null) {
      instance = new GameRoleReporter();
    }
    return instance;
  }
  
  public final void init()
  {
    // Until this runs, info stays null and setUserGameRole returns early for every call.
    info = ((IGetInfo)ConfigHolder.getInstance().getComponent("4"));
  }
  
  public final void setUserGameRole(Context context, UpLoadData data, int type)
  {
    LogUtil.d("setUserGameRole", "cp传入上报数据 类型：" + type);
    if (info == null)
    {
      LogUtil.e("setUserGameRole", "角色数据采集，出现条件不符合采集要求采集取消");
      return;
    }
    if (data == null)
    {
      LogUtil.e("setUserGameRole", "角色数据采集，出现条件不符合采集要求采集取消");
      return;
    }
    LogUtil.d("setUserGameRole", "传入参数UpLoadData:" + data.toString());
    
    CheckSDKUtils.setSuperCheckEnable("kpsuper_setUserGameRole");
    // The component call has its own try, so an exception from it is only logged and the upload
    // below still runs.
    try
    {
      info.setUserGameRole(context, data, type);
      LogUtil.d("setUserGameRole", "子渠道数据收集正常结束！");
    }
    catch (Exception e)
    {
      LogUtil.e("setUserGameRole", "子渠道数据收集出现异常：" + e.getMessage());
    }
    try
    {
      // Type 6 uploads only when both role name and role id are non-empty, while type 1 uploads
      // with no such check. Any other type, for example 3, reaches only the component above.
      if ((type == 6) && (!TextUtils.isEmpty(data.getRoleName())) && (!TextUtils.isEmpty(data.getRoleId())))
      {
        SdkCore.uploadRoleData(context, data);
        LogUtil.d("setUserGameRole", "开始游戏，蓝鲸数据上报请求已发出！");
      }
      if (type == 1)
      {
        SdkCore.uploadRoleData(context, data);
        LogUtil.d("setUserGameRole", "创建角色，蓝鲸数据上报请求已发出！");
      }
    }
    catch (Exception e)
    {
      LogUtil.e("setUserGameRole", "蓝鲸数据上报出现异常:" + e.getMessage());
    }
  }
}
