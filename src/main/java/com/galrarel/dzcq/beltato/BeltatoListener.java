/*
 * One shared listener, made on first use, turns the SDK's callbacks into calls on the static
 * MainActivity.instance, which must be set before any callback arrives. A successful login saves
 * the user as a JSON string in loginInfo and reports "1" to the page. A failed or cancelled login
 * reports "2". A logout clears loginInfo and offers a reload. Pay results only show a toast.
 */
package com.galrarel.dzcq.beltato;

import android.content.DialogInterface;
import android.widget.Toast;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's login, logout and pay results, passed on to the game page in MainActivity.
 */
public class BeltatoListener implements KPLoginCallBack, KPLogoutCallBack, KPPayCallBack {
    private static BeltatoListener beltatoListener;

    public static BeltatoListener getBeltatoListener() {
        if (beltatoListener == null) {
            beltatoListener = new BeltatoListener();
        }
        return beltatoListener;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // The JSON holds openid, token and username, for example
        // {"openid":...,"token":...,"username":...}.
        JSONObject info = new JSONObject();
        try {
            info.put("openid", userInfo.getOpenid());
            info.put("token", userInfo.getToken());
            info.put("username", userInfo.getUsername());
        } catch (JSONException ignored) {
        }
        // loginInfo is set before loginBackForJs, so the page can read it as soon as the "1"
        // result arrives.
        MainActivity.instance.loginInfo = info.toString();
        MainActivity.instance.loginBackForJs("1");
    }

    @Override
    public void onLoginFailed() {
        // Failure and cancel both report "2", so the page sees them as the same result.
        MainActivity.instance.loginBackForJs("2");
    }

    @Override
    public void onLoginCanceled() {
        MainActivity.instance.loginBackForJs("2");
    }

    /**
     * The player is logged out: the game forgets the user and, when the player agrees, reloads to
     * log in again.
     */
    @Override
    public void onLogout(boolean flag) {
        // Cleared at once, before the player answers the alert.
        MainActivity.instance.loginInfo = "";
        // The only action given to the alert is the reload; the alert itself is built by
        // MainActivity.
        MainActivity.instance.showAlert("账号已退出，请重新登录", "重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.instance.reloadGame();
            }
        }, null, null);
    }

    @Override
    public void onPaySuccess() {
        // Pay results are shown as a toast only; the page gets no call.
        Toast.makeText(MainActivity.instance, "支付成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayFailed() {
        Toast.makeText(MainActivity.instance, "支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayCancel() {
        Toast.makeText(MainActivity.instance, "支付已取消", Toast.LENGTH_SHORT).show();
    }
}
