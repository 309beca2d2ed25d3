/*
 * Handles the SDK-parameters reply. A 200 body must pass CheckUtil.checkCode and
 * FloatViewManager.checkData and carry code 1. Its data is then decoded into a JSON object, and
 * the values under keys 1002005 and 1002006 are stored in the static paramFirst and paramSecond
 * and passed to onParamsReceived. Non-200 replies, failed checks and other codes return without
 * calling it.
 */
package com.beltato.supersdk.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 查询SDKParams的参数回调处理
 */
public abstract class SdkParamsCallback implements NetUtil.HttpCallback {

    /**
     * Static, so shared by every instance: they hold the values from the last code-1 reply and are
     * reset to empty on each one.
     */
    public static String paramFirst;
    public static String paramSecond;
    private Context mContext;

    public SdkParamsCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onHttpResult(int responseCode, String result) {
        if (responseCode == HttpURLConnection.HTTP_OK){
            LogUtil.e("anti", "获取superSDK参数返回:" + result);
        }else{
            LogUtil.e("anti", responseCode + "请求失败:" + result);
            return;
        }

        try {
            Gson gson = new Gson();
            ResultWrapper resultWrapper = gson.fromJson(result, ResultWrapper.class);

            if(!CheckUtil.checkCode(resultWrapper, mContext))
                return;

            if (FloatViewManager.checkData(resultWrapper)) {
                if (resultWrapper.getCode() == 1) {
                    // Both are reset before decoding, so a decode or parse failure below leaves
                    // them empty.
                    paramFirst = "";
                    paramSecond = "";

                    CLog.d("anti", "参数列表:" + resultWrapper.getData());
                    String data = null;
                    // Null data, or data that fails to decode or parse, is treated as an empty
                    // object, so the callback still fires with two empty strings.
                    JSONObject jsonObject;
                    try {
                        if (resultWrapper.getData() != null) {
                            data = DesUtil.decode(resultWrapper.getData().toString());
                        }else{
                            data = "{}";
                        }
                        jsonObject = new JSONObject(data);
                    } catch (Exception e) {
                        LogUtil.e("anti", "参数解析失败:" + e.getMessage());
                        jsonObject = new JSONObject();
                    }
                    // Values are appended to empty strings, so numbers and other JSON values
                    // become text; for example 5 becomes "5". A missing key leaves the field
                    // empty.
                    if (jsonObject.has("1002005"))
                        paramFirst += jsonObject.get("1002005");
                    if (jsonObject.has("1002006"))
                        paramSecond += jsonObject.get("1002006");

                    onParamsReceived(paramFirst, paramSecond);
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Called after both static fields are set, with their current values.
     */
    public abstract void onParamsReceived(String first, String second);
}
