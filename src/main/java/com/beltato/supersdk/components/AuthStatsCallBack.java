/*
 * Wraps an auth callback so that each outcome is first passed to the wrapped callback and then
 * saved as a stats action for the stored context.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.utils.InterfaceStatsParams;

final class AuthStatsCallBack
  implements KPAuthCallBack
{
  private KPAuthCallBack delegate;
  private Context context;
  
  AuthStatsCallBack(SdkCore paramSdkCore, KPAuthCallBack paramKPAuthCallBack, Context paramContext)
  {
    delegate = paramKPAuthCallBack;
    context = paramContext;
  }
  
  /**
   * The delegate runs before the action is saved, so an exception thrown by the delegate means the
   * failure is never recorded.
   */
  public final void onAuthFailed()
  {
    delegate.onAuthFailed();
    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.DKP_AUTH_FAIL);
  }
  
  public final void onAuthSuccess()
  {
    delegate.onAuthSuccess();
    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.DKP_AUTH_SUCCESS);
  }
}
