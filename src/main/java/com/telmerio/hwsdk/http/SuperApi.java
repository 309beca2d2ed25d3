/*
 * Builds signed POST requests for the super SDK server and sends them through DeepSwitcherProxy,
 * which adds one retry. uploadHuaWeiToken fills in the request parameters and calls
 * signAndRequest. That runs setBaseData, which picks the key index r and adds shared device and
 * app fields. It then runs sign, which turns all signed parameters into one encoded data string
 * plus an MD5 sign. The order is required: sign reads r from the unsigned parameters that
 * setBaseData writes, and sign empties the signed parameters afterwards.
 */
package com.telmerio.hwsdk.http;

import android.content.Context;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperApi {
    public final static String TAG = "superapi_";

    public static void uploadHuaWeiToken(Context context, String url, String token, NetUtil.HttpCallback listener){
        HttpRequestModel mode = new HttpRequestModel();
        mode.setRequestType(HttpRequestModel.HttpType.HTTP_POST);
        mode.setUrl(url);

        //需要签名数据
        mode.getSignParams().put("onlyTag", token );
        // setBaseData runs later and puts imei and appid again, so the values sent are the ones it
        // writes; channelKey differs in case from channelkey and stays a separate entry.
        mode.getSignParams().put("imei", KPSuperConstants.IMEI);
        mode.getSignParams().put("appid", KPSuperSDK.getKPAppId());
        mode.getSignParams().put("channelKey", KPSuperSDK.getNextChannel());

        signAndRequest(context,mode, listener);

    }

    /**
     * The json varargs name the signed parameters whose string values must be parsed as JSON
     * before encoding.
     */
    private static void signAndRequest(Context context, HttpRequestModel mode, NetUtil.HttpCallback callback, String... json){
        //基本数据填充
        setBaseData(context,mode);
        //params 中加密生成sign 和data
        sign(mode, json);
        Log.v(TAG, "请求地址:" + mode.doGetUrl());
        //发送请求
        NetUtil.doRequest(mode, new DeepSwitcherProxy(mode, callback));
    }
    /**
     * params:getSignParams
     1.取出随机R
     2.params 的所有的值连接起来。
     3.params 的所有的值正常顺序拼装成json 再加密
     4.sign =MD5(data+r+加密代码[r])
     5.将sign和data存入结果params。
     6.清空getSignParams
     */
    public static HttpRequestModel sign(HttpRequestModel mode,String... json){

        List<String> jsonKey = new ArrayList<String>();
        //需要转化为json的参数
        if (json != null && json.length > 0) {
            jsonKey = Arrays.asList(json);
        }
        // Throws if r is absent or not a number, which is why setBaseData must run first; r
        // selects the suffix keys[r] used in the sign.
        int r = Integer.parseInt((String) mode.getNoSignParams().get("r"));
        String baseSign = KPSuperConstants.keys[r];
        StringBuilder sb = new StringBuilder();
        StringBuilder sb_log = new StringBuilder();
        JSONObject data = new JSONObject();
        try {
            //data
            for (String key : mode.getSignParams().keySet()) {
                // For listed keys, a value starting with "[" becomes a JSONArray and anything else
                // a JSONObject; a parse failure is logged and the key is left out of data.
                if (jsonKey.contains(key)) {
                    String strdata = (String) mode.getSignParams().get(key);
                    try {
                        if (strdata != null && strdata.startsWith("[")) {
                            data.put(key, new JSONArray(strdata));
                        } else {
                            data.put(key, new JSONObject(strdata));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "请求参数转换出错!!! ->" + key + ":" + strdata);
                        e.printStackTrace();
                    }

                } else {

                    // Other values go in as they are; with org.json, putting a null value removes
                    // the key instead of adding it.
                    data.put(key, mode.getSignParams().get(key));
                }
                sb.append((String) mode.getSignParams().get(key));
                sb_log.append(key + " : " + (String) mode.getSignParams().get(key) + "\n");
            }
            sb_log.append("r : " + r + "\n");
            sb_log.append("rvalue : " + baseSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dataCode = "";
        try {
            // If encoding throws, dataCode stays empty and the sign is computed over the empty
            // string.
            dataCode = DesUtil.encode(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: with r equal to 3, the sign is the MD5 of dataCode, then the text 3, then
        // keys[3].
        String sign = MD5Util.MD5(dataCode + r + baseSign);
        mode.getNoSignParams().put("sign", sign);
        mode.getNoSignParams().put("data", dataCode);
        // After the signed parameters are cleared, a second sign call on the same model would
        // encode only an empty object; a retry resends the existing sign and data unchanged.
        mode.getSignParams().clear();
        return mode;
    }
    /**params 中填充 统一基本数据
     */
    public static HttpRequestModel setBaseData(Context context, HttpRequestModel mode) {

        // r is stored as a string because sign parses it back with Integer.parseInt.
        mode.getNoSignParams().put("r", "" + getRandomInt());
        mode.getSignParams().put("random", UUID.randomUUID().toString()); //(E文)32字符表示(德文，瑞典文长37)
        mode.getSignParams().put("devicetype", "android");//(E文)32字符表示
        mode.getSignParams().put("imei", KPSuperConstants.IMEI); //IMEI(15字符)
        // tag, and later appid, fall back to "0" when null or empty; the other constants are put
        // in as they are.
        mode.getSignParams().put("tag", (KPSuperConstants.TAG != null && !"".equals(KPSuperConstants.TAG)) ? KPSuperConstants.TAG : "0"); // 联运情况下如果有子渠道标示传递
        mode.getSignParams().put("tagid", KPSuperConstants.TAG_ID); // 联运情况下如果有子渠道标示,传递子渠道ID
        // Only gameserver is defaulted, to an empty string, and only when absent, so a value set
        // earlier by the caller survives; every other base field overwrites a caller value under
        // the same key.
        if (!mode.getSignParams().containsKey("gameserver")) {
            mode.getSignParams().put("gameserver", "");
        }
        mode.getSignParams().put("channelname", KPSuperConstants.PARAM);
        mode.getSignParams().put("version", KPSuperConstants.APP_VERSION);
        mode.getSignParams().put("appid", (KPSuperConstants.APPID != null && !"".equals(KPSuperConstants.APPID)) ? KPSuperConstants.APPID : "0");
        mode.getSignParams().put("channelkey", KPSuperConstants.CHANNEL_KEY);//(ASCII)32
        mode.getSignParams().put("gameid", KPSuperConstants.GAME_ID);

        //增加jarver,jar包版本号参数
        mode.getSignParams().put("jarver", "5.1.1");
        //增加superjarver,jar包大版本号
        mode.getSignParams().put("superjarver", KPSuperConstants.JAR_VERSION);
        mode.getSignParams().put("token", KPSuperConstants.USER_TOKEN);
        mode.getSignParams().put("openid", KPSuperConstants.USER_OPENID);
        mode.getSignParams().put("kpchannel", KPSuperSDK.getDeepChannel());

        // With a null context, the eight device fields are left out of the request.
        if (context != null) {
            mode.getSignParams().put("devicebrandname", KPAppSetting.getInstance(context).loadKey("DeviceBrandName"));
            mode.getSignParams().put("devicename", KPAppSetting.getInstance(context).loadKey("DeviceName"));
            mode.getSignParams().put("resolution", KPAppSetting.getInstance(context).loadKey("Resolution"));
            mode.getSignParams().put("ostypeversion", KPAppSetting.getInstance(context).loadKey("OSTypeVersion"));
            mode.getSignParams().put("networktype", KPAppSetting.getInstance(context).loadKey("MobileNetworkTypeId"));
            mode.getSignParams().put("productsdkversion", KPAppSetting.getInstance(context).loadKey("ProductSDKVersion"));
            mode.getSignParams().put("devicemac", KPAppSetting.getInstance(context).loadKey("devicemac"));
            mode.getSignParams().put("networkoperator", KPAppSetting.getInstance(context).loadKey("networkoperator"));
        }
        return mode;
    }


    private static int getRandomInt() {
        Random random = new Random();
        // Picks r uniformly from 0 to keys.length - 1, so it is always a valid index into keys; an
        // empty keys array makes nextInt throw IllegalArgumentException.
        return random.nextInt(KPSuperConstants.keys.length);
    }


}
