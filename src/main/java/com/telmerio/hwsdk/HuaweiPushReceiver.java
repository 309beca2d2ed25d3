/*
 * Handles Huawei push callbacks. onToken reads an upload address from NetAddressUriSetting, falls
 * back to a fixed URL when none is stored, and posts the device token there through SuperApi,
 * logging the response and nothing more. onPushMsg decodes pass-through messages as UTF-8 and logs
 * them.
 */
package com.telmerio.hwsdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telmerio.hwsdk.http.SuperApi;
import com.huawei.hms.support.api.push.PushReceiver;
import com.beltato.supersdk.utils.net.NetUtil;

public class HuaweiPushReceiver extends PushReceiver {
    String TAG = "HuaWeiSDK_Push";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Assumes extras is non-null; a null bundle throws here before the token is uploaded.
        String belongId = extras.getString("belongId");
        Log.e(TAG, "belongId:" + belongId);
        Log.e(TAG, "Token:" + token);
        Log.v(TAG,"---------device_token:"+token);
        String url  = NetAddressUriSetting.getInstance(context).loadKey("374");
        Log.v(TAG,"---------接口获取 url:"+url);
        // Both null and "" select the built-in fallback address.
        if(url==null|| TextUtils.isEmpty(url)){
            url = "http://stat.sdk.example/api/CMessageParm";
        }
        Log.v(TAG,"---------url:"+url);
        SuperApi.uploadHuaWeiToken(context, url, token, new NetUtil.HttpCallback() {
            @Override
            public void onHttpResult(int code, String result) {
                Log.v(TAG,"---------i:"+code);
                Log.v(TAG,"---------s:"+result);           }
        });
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding failure is caught and printed, and the method still returns false.
            String content = new String(msg, "UTF-8");
            Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
