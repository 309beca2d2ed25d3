/*
 * Processes the authorization reply. A reply for which the inherited checkNewest() is false is
 * dropped. A non-200 status, a code other than 1, or any parse error tells the AuthManager
 * listener onAuthFailed. A code-1 reply has its data decoded by DesUtil into a JSON object for
 * parseDomains. parseDomains saves the domains to NetDomainSetting, builds API addresses from two
 * encrypted asset config arrays into NetAddressUriSetting, and saves the specials and any
 * urlversion. It then requests components with an AuthSuccessCallback, which carries the flow on
 * after authorization.
 */
package com.beltato.supersdk.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.components.ComponentRequester;
import com.beltato.supersdk.manager.AuthManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.beltato.supersdk.utils.NetDomainSetting;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授权请求回调处理
 */
public final class AuthCallback extends TaggedHttpCallback{

    /**
     * Package-private so AuthSuccessCallback can read the Context through its AuthCallback
     * reference.
     */
    Context mContext = null;

    public AuthCallback(Context context) {
        super("superauth");
        mContext = context;
    }

    @Override
    public final void onHttpResult(final int responseCode, final String result) {
        if(!checkNewest()){
            LogUtil.d("superauth", "不满足单例验证, 抛弃回调:" + nowTag);
            return;
        }

        if (responseCode == 200) {
            LogUtil.d("superauth", "请求成功接口返回:" + result);
        } else {
            LogUtil.d("superauth", responseCode + "请求失败接口返回:" + result);
            notifyAuthFailed();
            return;
        }

        try {
            Gson gson = new Gson();
            ResultWrapper resultWrapper = gson.fromJson(result, ResultWrapper.class);

            if (resultWrapper.getCode() == 1) {
                // 成功
                parseDomains(new JSONObject(DesUtil.decode(resultWrapper.getData().toString().trim())));
            } else {
                // A non-empty message is mapped through MessageUtils.getCaseMsg; otherwise the
                // super_auth_error string is shown.
                if (!TextUtils.isEmpty(resultWrapper.getMsg()))
                    ToastUtil.showToast(MessageUtils.getCaseMsg(resultWrapper.getMsg(), mContext), mContext);

                else
                    Toast.makeText(mContext, ReflectResource.getInstance(mContext).getString("super_auth_error") + resultWrapper.getMsg(), Toast.LENGTH_SHORT).show();

                if (AuthManager.getInstance().getAuthListener() != null)
                    AuthManager.getInstance().getAuthListener().onAuthFailed();
            }
        } catch (Exception e) {
            // Gson errors, a null data field, and decode or JSON errors all end here and report
            // failure.
            LogUtil.e("superauth", "授权失败,解析数据错误" + e.getMessage());
            if (AuthManager.getInstance().getAuthListener() != null)
                AuthManager.getInstance().getAuthListener().onAuthFailed();
        }
    }

    private void parseDomains(JSONObject jsonObject) {
        LogUtil.d("superauth", "开始解析域名:" + nowTag);

        try {
            // 域名加载
            JSONObject domainsObject = jsonObject.getJSONObject("domains");
            // Each domain value is saved under its own key; the loop below looks these keys up by
            // urlindex.
            Iterator<String> keys = domainsObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                NetDomainSetting.getInstance(mContext).saveKey(key, domainsObject.getString(key));
            }

            // 接口数据加载
            if (domainsObject.length() > 0) {
                JSONArray unityJsonArray = readConfigArray("beltato_net_config.json");
                JSONArray unitySpecJsonArray = readConfigArray("beltato_net_config_dkp.json");

                // The base config is required; the dkp file is optional and skipped when null.
                if (unityJsonArray == null) {
                    LogUtil.e("TAG", "beltato_net_config.json配置文件错误");
                    Log.e("TAG", "beltato_net_config.json配置文件错误, 授权失败");
                    notifyAuthFailed();
                    return;
                }

                // 合并
                if (unitySpecJsonArray != null) {
                    for (int i = 0; i < unitySpecJsonArray.length(); i++) {
                        JSONObject unitySpecJsonObject = unitySpecJsonArray.getJSONObject(i);
                        unityJsonArray.put(unitySpecJsonObject);
                    }
                }
                SharedPreferences.Editor editor = NetAddressUriSetting.getInstance(mContext).getEditor();
                for (int i = 0; i < unityJsonArray.length(); i++) {
                    JSONObject unityJsonObject = unityJsonArray.getJSONObject(i);
                    int unityUrlIndex = unityJsonObject.getInt("urlindex");
                    // urlindex 0 keeps api as a full address. Any other value prefixes api with
                    // the domain saved under that index. For example, urlindex 2 with api
                    // user/login becomes the domain stored under key 2, then a slash, then
                    // user/login.
                    if (unityUrlIndex == 0) {
                        // 不替换域名
                        editor.putString(unityJsonObject.getString("apinum"),
                                unityJsonObject.getString("api"));
                    } else {
                        editor.putString(unityJsonObject.getString("apinum"),
                                (NetDomainSetting.getInstance(mContext).loadKey(unityUrlIndex + "") + "/" + unityJsonObject
                                        .getString("api")));
                    }
                }
                // apply writes every address entry in one asynchronous commit.
                editor.apply();
            }

            // 特殊域名加载
            JSONObject specialsObject = jsonObject.getJSONObject("specials");
            Iterator<String> specKeys = specialsObject.keys();
            while (specKeys.hasNext()) {
                String key = specKeys.next();
                NetAddressUriSetting.getInstance(mContext).saveKey(key, specialsObject.getString(key));
            }

            // urlversion判断
            String version = jsonObject.optString("urlversion");
            if (!TextUtils.isEmpty(version)){
                NetAddressUriSetting.getInstance(mContext).saveKey("urlversion", version);
                com.beltato.supersdk.utils.LogUtil.d("getUrl", "存在urlversion参数:" + version);
            }else {
                com.beltato.supersdk.utils.LogUtil.d("getUrl", "无urlversion参数");
            }


            // Success is not reported here; it goes through the AuthSuccessCallback handed to the
            // component request.
            ComponentRequester.requestComponents(mContext, new AuthSuccessCallback(this, mContext));
        } catch (Exception ex) {
            notifyAuthFailed();
        }
    }

    /**
     * 读取assets目录下加密的json文件
     */
    private static JSONArray readConfigArray(String fileName) {
        // Reads the whole asset as UTF-8 text, decodes it with DesUtil and parses a JSON array;
        // any error, including a missing file, returns null.
        try {
            InputStream inputStream = KPSuperSDKManager.getInstance().getContext().getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String utf8 = new String(buffer, "UTF-8");
            String result = DesUtil.decode(utf8);
            return new JSONArray(result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared failure path; it does nothing when no auth listener is registered.
     */
    private static void notifyAuthFailed() {
        if (AuthManager.getInstance().getAuthListener() != null)
            AuthManager.getInstance().getAuthListener().onAuthFailed();
    }
}
