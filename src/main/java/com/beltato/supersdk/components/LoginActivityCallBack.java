/*
 * Login callback wrapper that passes cancel and failure straight to the caller's callback. Success
 * is deferred through SdkCore.runWhenReady with a LoginInfoCallBack built from this object, the
 * activity and the user info.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.model.UserInfo;

final class LoginActivityCallBack
  implements KPLoginCallBack
{
  final KPLoginCallBack loginCallBack;
  final Activity activity;
  
  LoginActivityCallBack(LoginManager paramLoginManager, Activity paramActivity, KPLoginCallBack paramKPLoginCallBack)
  {
    activity = paramActivity;
    loginCallBack = paramKPLoginCallBack;
  }
  
  public final void onLoginCanceled()
  {
    loginCallBack.onLoginCanceled();
  }
  
  public final void onLoginFailed()
  {
    loginCallBack.onLoginFailed();
  }
  
  public final void onLoginSuccess(final UserInfo userInfo)
  {
    // The caller's callback is not invoked here.
    SdkCore.runWhenReady(activity, new LoginInfoCallBack(this, activity, userInfo));
  }
}
