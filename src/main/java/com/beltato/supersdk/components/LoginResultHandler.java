/*
 * Login callback that saves each outcome as a stats action before passing it on. On success the
 * deep channel picks the route. For "beltato", the openid and token are stored in
 * KPSuperConstants, the caller is notified, the account is registered with ReYunUtil, the login
 * state is saved, the stage is set to 2 and KPOnlineService is started. For other channels, the
 * login goes to the server with a JSON of the attach strings and an ActivationCodeListener that
 * wraps the caller's callback.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Intent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.ActivationCodeListener;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.ReYunUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultHandler
  implements KPLoginCallBack
{
  private KPLoginCallBack loginCallBack;
  private Activity activity;
  private String gameAttach;
  
  LoginResultHandler(LoginManager loginManager, Activity activity, KPLoginCallBack loginCallBack, String gameAttach)
  {
    this.activity = activity;
    this.loginCallBack = loginCallBack;
    this.gameAttach = gameAttach;
  }
  
  public final void onLoginCanceled()
  {
    InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_CANCEL);
    loginCallBack.onLoginCanceled();
  }
  
  public final void onLoginFailed()
  {
    InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_FAIL);
    loginCallBack.onLoginFailed();
  }
  
  public final void onLoginSuccess(UserInfo userInfo)
  {
    InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.DKP_LOGIN_SUCCESS);
    // For the "beltato" deep channel the login is accepted locally. Any other channel hands the
    // result to the server login before the caller hears of success.
    if (KPSuperSDK.getDeepChannel().equals("beltato"))
    {
      // The globals are set before the caller is notified, so code in its onLoginSuccess already
      // sees the new openid and token.
      KPSuperConstants.USER_OPENID = userInfo.getOpenid();
      KPSuperConstants.USER_TOKEN = userInfo.getToken();
      userInfo.setShowUserIDLog(true);
      loginCallBack.onLoginSuccess(userInfo);
      
      ReYunUtil.setLoginWithAccountID(userInfo.getOpenid(), 0, KPSuperConstants.GAME_ID, userInfo.getUsername(), "");
      
      SdkCore.saveLoginState(activity);
      SdkCore.setLoginStage(activity, 2);
      
      // The service receives the registration time and timestamp from the user info as extras.
      Intent intent = new Intent(activity, KPOnlineService.class);
      intent.putExtra("regtime", userInfo.getRegtime());
      intent.putExtra("timestamp", userInfo.getTimestamp());
      activity.startService(intent);
    }
    else
    {
      JSONObject paramsJson = new JSONObject();
      try
      {
        paramsJson.put("gameattach", gameAttach);
        // Concatenating with "" sends a null deep attach as the text "null". Passing null to
        // JSONObject.put would instead remove the key.
        paramsJson.put("dkpattach", "" + userInfo.getDeepattatch());
      }
      catch (JSONException ex) {}
      SdkCore.loginWithServer(activity, 
        UserInfo.getDeprecatedUserID(userInfo), 
        userInfo.getToken(), 
        paramsJson.toString(), new ActivationCodeListener(activity, loginCallBack));
    }
  }
}
