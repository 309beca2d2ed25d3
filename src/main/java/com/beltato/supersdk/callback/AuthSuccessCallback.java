/*
 * Continues once authorization passes, but only when an auth listener is registered. The listener
 * is told of success and GameLoadManager.setGameload2GW is called. An UpgradeCallback is then
 * registered on UpdateVersionHolder before ComponentRequester.checkUpgrade runs.
 */
package com.beltato.supersdk.callback;

import android.content.Context;

import com.beltato.supersdk.components.ComponentRequester;
import com.beltato.supersdk.manager.AuthManager;
import com.beltato.supersdk.manager.GameLoadManager;
import com.beltato.supersdk.manager.UpdateVersionHolder;
import com.beltato.supersdk.utils.LogUtil;

/**
 * 授权通过后通知监听, 并调用升级组件
 */
final class AuthSuccessCallback extends AuthBaseCallback{
    private AuthCallback authCallback;

    AuthSuccessCallback(AuthCallback curAuthCallback, Context context){
        super(context);
        authCallback = curAuthCallback;
    }

    @Override
    public final void onAuthPassed(){
        if (AuthManager.getInstance().getAuthListener() != null) {
            AuthManager.getInstance().getAuthListener().onAuthSuccess();
            GameLoadManager.setGameload2GW();

            // 注册升级回调后调用升级组件
            Context context = authCallback.mContext;
            UpgradeCallback upgradeCallback = new UpgradeCallback(this);
            // The callback is set before checkUpgrade so the upgrade result has a receiver; errors
            // from either call are only logged.
            try {
                UpdateVersionHolder.getInstance().setCallBack(upgradeCallback);
                ComponentRequester.checkUpgrade(context);
            } catch (Exception e) {
                LogUtil.out("KPSuperSDK 调用升级接口出错   " + e.getMessage());
            }
        }
    }
}
