/*
 * First-stage auth callback. Failure is saved as SUPER_AUTH_FAIL and passed to failCallBack.
 * Success enables the "kpsuper_auth" check, stores the application context in SdkCore, saves
 * SUPER_AUTH_SUCCESS and then starts the second-stage auth through core.authProvider.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.LogUtil;

final class SuperAuthCallBack
  implements KPAuthCallBack
{
  private KPAuthCallBack authCallBack;
  private KPAuthCallBack failCallBack;
  private SdkCore core;
  private Context context;
  
  SuperAuthCallBack(SdkCore core, Context context, KPAuthCallBack authCallBack, KPAuthCallBack failCallBack)
  {
    this.core = core;
    this.context = context;
    this.authCallBack = authCallBack;
    this.failCallBack = failCallBack;
  }
  
  public final void onAuthFailed()
  {
    LogUtil.d("", "superSDK->kp->have->nourl auth begin");
    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_AUTH_FAIL);
    failCallBack.onAuthFailed();
  }
  
  public final void onAuthSuccess()
  {
    LogUtil.d("", "kp->have->urlS auth begin");
    CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");
    SdkCore.initAppContext(context.getApplicationContext());
    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_AUTH_SUCCESS);
    // authCallBack is not called here; it is handed to the provider, so it hears the result of the
    // second-stage auth rather than of this one.
    core.authProvider.auth(context, authCallBack);
  }
}
