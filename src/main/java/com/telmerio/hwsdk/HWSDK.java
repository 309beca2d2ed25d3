/*
 * Connects a game-facing SDK layer to the HMS agent for auth, game login, payment, player info and
 * the floating window. onCreate must run first: it stores the Activity in con, loads the channel
 * config into GlobalParam, restores pending pay request ids from SharedPreferences and starts an
 * async connect that sets isConnect. auth reads isConnect and the loaded config. Login fills
 * userInfo and islogin, which onResume and logoutAccount rely on. Pay copies the order into
 * mpayParams, and createPayReq then reads it to build and sign the request. A single lazily
 * created instance holds this state, along with static fields shared across calls.
 */
package com.telmerio.hwsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.LogUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HWSDK {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the
     * flags, cached ids and pay parameters below.
     */
    private static HWSDK instance;
    /**
     * Key under which the pending request-id set is stored in the "pay_request_ids" preferences
     * file; onCreate reads it and the cache helpers write it.
     */
    private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
    /**
     * Set by each Pay call and read later by the order-query callbacks in checkPay, so those
     * callbacks report to whichever callback the latest Pay passed in.
     */
    private static KPPayCallBack kpPayCallBack;

    /**
     * Assigned in onCreate; logoutAccount casts it to Activity and the cache helpers open
     * preferences through it, so both depend on onCreate having run with an Activity.
     */
    public static Context con;
    /**
     * Scratch holder. Pay fills the name, description, goods id and order id, then createPayReq
     * reads them, so the setters must run before the request is built.
     */
    private PayParams mpayParams = new PayParams();
    /**
     * Replaced with a new object on each login result that reaches the auth branches; createPayReq
     * reads its user id for the order's extra data.
     */
    public static UserInfo userInfo;
    private boolean islogin = false;
    private boolean isConnect = false;

    /**
     * Loaded in onCreate (empty set when nothing is stored) and kept in step with preferences by
     * addRequestIdToCache and removeCacheRequestId.
     */
    Set<String> unCheckPayRequestId = null;

    /**
     * The first call creates the instance and later calls return the same object.
     */
    public static HWSDK getInstance(){
        if(instance == null){
            instance = new HWSDK();
        }
        return instance;
    }

    private HWSDK(){

    }

    /**
     * Succeeds only when all six config values are non-empty. On failure it reports onAuthFailed,
     * then re-reads the values from the asset file so a later call can pass; when the callback is
     * null neither the reload nor the success side effects happen. On success it also requests a
     * push token and sets the launcher badge to 1.
     */
    public void hwauth(Context context, KPAuthCallBack kpAuthCallBack) {
        if(TextUtils.isEmpty(GlobalParam.APP_ID) || TextUtils.isEmpty(GlobalParam.CP_ID) || TextUtils.isEmpty(GlobalParam.PAY_ID)
                || TextUtils.isEmpty(GlobalParam.PAY_RSA_PRIVATE) || TextUtils.isEmpty(GlobalParam.PAY_RSA_PUBLIC) || TextUtils.isEmpty(GlobalParam.GET_BUOY_PRIVATE_KEY)){
            Log.v("auth", "beltato_DeepChannel_config.json读取失败");
            if (kpAuthCallBack != null) {
                kpAuthCallBack.onAuthFailed();
                Log.v("auth", "-------------授权失败，重新获取参数");
                // optString yields an empty string for a missing key, so an absent entry keeps the
                // check above failing on the next call.
                JSONObject deepFile = AssetsReader.readJson(context,"beltato_DeepChannel_config.json");
                GlobalParam.APP_ID = deepFile.optString("KP_HW_APP_ID");
                GlobalParam.CP_ID = deepFile.optString("KP_HW_CP_ID");
                GlobalParam.PAY_ID = deepFile.optString("KP_HW_PAY_ID");
                GlobalParam.PAY_RSA_PRIVATE = deepFile.optString("KP_HW_PAY_RSA_PRIVATE");
                GlobalParam.PAY_RSA_PUBLIC = deepFile.optString("KP_HW_PAY_RSA_PUBLIC");
                GlobalParam.GET_BUOY_PRIVATE_KEY = deepFile.optString("KP_HW_GET_BUOY_PRIVATE_KEY");
            }
            return;
        }
        if (kpAuthCallBack != null){
            kpAuthCallBack.onAuthSuccess();
            Log.v("auth", "-------------授权成功");
            getToken();
            setBadgeNum(context,1);
        }
    }

    /**
     * When not yet connected, it connects first and runs hwauth only after a retCode of 0. The
     * context is cast to Activity, so a non-Activity context throws ClassCastException here.
     */
    public void auth(final Context context, final KPAuthCallBack kpAuthCallBack){
        if (isConnect){
            hwauth(context,kpAuthCallBack);
        }else {
            Log.v("auth", "-------------授权失败，重新调用授权");
            HMSAgent.connect((Activity)context, new ConnectHandler() {
                @Override
                public void onConnect(int retCode) {//return 0 success,another is fail
                    if (retCode == 0){
                        // Recording the connection lets later auth calls skip straight to hwauth.
                        isConnect = true;
                        hwauth(context,kpAuthCallBack);
                    }else{
                        isConnect = false;
                        Log.v("onConnect", "---------i:" + retCode);
                        Log.v("onConnect", "---------isConnect:" + isConnect);
                        LogUtil.out("onConnect_error："+"---------i:" + retCode);
                        LogUtil.out("onConnect_error："+"---------isConnect:" + isConnect);
                        if (kpAuthCallBack != null) {
                            kpAuthCallBack.onAuthFailed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Treats a manual logout like an account change: hides the float window, clears the login flag
     * and sends onLogout(false) when a logout callback is registered.
     */
    public void logoutAccount() {
        HMSAgent.Game.hideFloatWindow((Activity) con);
        islogin = false;
        if(KPSuperCallBackManager.getInstance().getKPLogoutCallBack() != null){
            KPSuperCallBackManager.getInstance().getKPLogoutCallBack().onLogout(false);
        }
    }

    /**
     * Starts the HMS game login on the UI thread. The handler sorts results into cancel (7004),
     * success with data (further split by getIsAuth) and everything else. Only the isAuth == 1
     * path calls onLoginSuccess, and it does so after building the user's attach payload.
     */
    public void Login(final Activity activity, final KPLoginCallBack kpLoginCallBack){
        Log.v("login", "-------------开始登陆");
        Log.v("Login", "---------isConnect:" + isConnect);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HMSAgent.Game.login(new LoginHandler() {
                    @Override
                    public void onResult(int retCode, GameUserData userData) {
                        if (retCode == 7004){
                            Log.v("login", "-------------retCode:" + retCode);
                            Log.v("login", "-------------userData:" + userData);
                            // This cancel path calls the callback directly on the handler's
                            // thread, unlike the other outcomes, which post to the UI thread.
                            kpLoginCallBack.onLoginCanceled();
                            Log.v("login", "-------------登录取消");
                            islogin = false;
                        }else if((retCode == 0) && (userData != null)){
                            Log.v("login", "-------------retCode:" + retCode);
                            Log.v("login", "-------------userData:" + userData);
                            if (userData.getIsAuth() == 0){
                                Log.v("login", "-------------IsAuth:" + userData.getIsAuth());
                                userInfo = new UserInfo();
                                String ts = userData.getTs();
                                String playerId = userData.getPlayerId();
                                Integer playerLevel = userData.getPlayerLevel();
                                String playerSSign = userData.getGameAuthSign();

                                Log.v("login", "-------------ts:" + ts);
                                Log.v("login", "-------------playerId:" + playerId);
                                Log.v("login", "-------------playerLevel:" + playerLevel);
                                Log.v("login", "-------------playerSSign:" + playerSSign);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("appId", GlobalParam.APP_ID);
                                    jsonObject.put("cpId", GlobalParam.CP_ID);
                                    jsonObject.put("ts", ts);
                                    jsonObject.put("playerLevel", playerLevel);
                                    jsonObject.put("playerSSign", playerSSign);
                                    if (!com.beltato.supersdk.api.KPSuperSDK.getKPAppId().equals("10142011") &&
                                            !com.beltato.supersdk.api.KPSuperSDK.getKPAppId().equals("10620002")){
                                        Log.v("login", "-------------appId:" + com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
                                        jsonObject.put("version", "2.0");
                                    }else {
                                        Log.v("login", "-------------appId:" + com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
                                        jsonObject.put("version", "3.0");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Builds the attach payload {appId, cpId, ts, playerLevel,
                            // playerSSign, version}. version is "3.0" only for the two KP app ids
                            // listed and "2.0" for all others, matching the rule used in
                            // createPayReq.
                            if (userData.getIsAuth() == 1){
                                Log.v("login", "-------------IsAuth:" + userData.getIsAuth());
                                Log.v("game login check sign", "-------------retCode:" + retCode);
                                Log.v("game login check sign", "-------------userData:" + userData);
                                userInfo = new UserInfo();
                                String ts = userData.getTs();
                                String playerId = userData.getPlayerId();
                                Integer playerLevel = userData.getPlayerLevel();
                                String playerSSign = userData.getGameAuthSign();
                                Log.v("login", "-------------ts:" + ts);
                                Log.v("login", "-------------playerId:" + playerId);
                                Log.v("login", "-------------playerLevel:" + playerLevel);
                                Log.v("login", "-------------playerSSign:" + playerSSign);

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("appId", GlobalParam.APP_ID);
                                    jsonObject.put("cpId", GlobalParam.CP_ID);
                                    jsonObject.put("ts", ts);
                                    jsonObject.put("playerLevel", playerLevel);
                                    jsonObject.put("playerSSign", playerSSign);
                                    if (!com.beltato.supersdk.api.KPSuperSDK.getKPAppId().equals("10142011") &&
                                            !com.beltato.supersdk.api.KPSuperSDK.getKPAppId().equals("10620002")){
                                        Log.v("login", "-------------appId:" + com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
                                        jsonObject.put("version", "2.0");
                                    }else {
                                        Log.v("login", "-------------appId:" + com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
                                        jsonObject.put("version", "3.0");
                                    }
                                    // The player id becomes the user id, and the JSON string,
                                    // Base64-encoded from its default-charset bytes, becomes the
                                    // deepattatch field handed to the game.
                                    userInfo.setUserid(playerId);
                                    userInfo.setDeepattatch(Base64Util.encode(jsonObject.toString().getBytes()));
                                    Log.v("verbose", "-------------jsonObject："+jsonObject.toString());

                                    // The callback, float window and flag are updated together on
                                    // the UI thread, so isLogin turns true only after
                                    // onLoginSuccess has been delivered.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.v("verbose", "-------------UserID："+UserInfo.getDeprecatedUserID(userInfo));
                                            Log.v("verbose", "-------------Deepattatch："+userInfo.getDeepattatch());
                                            kpLoginCallBack.onLoginSuccess(userInfo);
                                            HMSAgent.Game.showFloatWindow(activity);
                                            Log.v("verbose", "---------------------登录成功");
                                            islogin = true;
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            Log.v("game login", "-------------retCode:" + retCode);
                            Log.v("game login", "-------------userData:" + userData);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    kpLoginCallBack.onLoginFailed();
                                    Log.v("verbose", "---------------------登录失败");
                                    islogin = false;
                                }
                            });

                        }
                    }

                    @Override
                    public void onChange() {
                        HMSAgent.Game.hideFloatWindow(activity);
                        islogin = false;
                        if(KPSuperCallBackManager.getInstance().getKPLogoutCallBack() != null){
                            KPSuperCallBackManager.getInstance().getKPLogoutCallBack().onLogout(false);
                        }
                        Log.e("onChange", "---------------------注销成功");
                        Log.e("onChange", "---------------------islogin: " + com.beltato.supersdk.api.KPSuperSDK.isLogin());
                    }
                },1);
            }
        });
    }

    /**
     * Stores the callback statically, derives the product name and description into mpayParams,
     * builds a signed PayReq and sends it. Any exception thrown before HMSAgent.Pay.pay is printed
     * and swallowed, so in that case no pay callback fires.
     */
    public void Pay(final Activity activity, PayParams payParams, final KPPayCallBack kpPayCallBack){
        try{
            Log.v("HWSDK", "-------------开始调用HWSDK的Pay:" + activity);
            HWSDK.kpPayCallBack = kpPayCallBack;
            String productname;
            // With a custom price the custom text is used as the product name; otherwise the
            // currency name is used.
            if (payParams.isCustomPrice()){
                productname = payParams.getCustomText();
            }else {
                if (TextUtils.isEmpty(payParams.getCurrencyname())){
                    productname = payParams.getCurrencyname();
                }else{
                    productname = payParams.getCurrencyname();
                }
            }
            mpayParams.setCurrencyname(productname);
            String productdesc;
            // Example: proportion 10 and amount 6 give BigDecimal 10 × 6 = 60. double2int turns
            // 60.0 into "60", so the description becomes "60" followed by the currency name.
            // Building the BigDecimals from strings keeps the multiplication exact in decimal,
            // e.g. 0.1 × 3 gives 0.3.
            if (payParams.isCustomPrice()){
                productdesc = payParams.getCustomText();
            }else{
                BigDecimal bigDecimalProportion = new BigDecimal(""+payParams.getProportion());
                BigDecimal bigDecimalAmount = new BigDecimal(""+payParams.getAmount());
                String commodity = double2int(bigDecimalProportion.multiply(bigDecimalAmount).doubleValue());
                productdesc = commodity+payParams.getCurrencyname();
            }
            mpayParams.setCustomText(productdesc);
            mpayParams.setGoodsId(payParams.getGoodsId());
            mpayParams.setOrderid(payParams.getOrderid());
            Log.v("verbose", "---------------------set支付接口参数");

            System.out.println("getCurrencyname:"+mpayParams.getCurrencyname());
            System.out.println("getCustomText:"+mpayParams.getCustomText());
            System.out.println("productName:"+productname);
            System.out.println("productDesc:"+productdesc);
            System.out.println("Orderid:"+mpayParams.getOrderid());

            // The amount is narrowed to float before formatting. createPayReq reads mpayParams, so
            // this call must stay after the setters above.
            final PayReq payReq = createPayReq((float)payParams.getAmount());
            HMSAgent.Pay.pay(payReq, new PayHandler() {
                @Override
                public void onResult(int retCode, PayResultInfo payInfo) {
                    // Success needs retCode 0, non-null info and a valid signature against
                    // PAY_RSA_PUBLIC. A result that fails the signature check is reported as a
                    // failure.
                    if (retCode == 0 && payInfo != null) {
                        boolean b;
                        // check the 2rd signature
                        b = PaySignUtil.checkSign(payInfo, GlobalParam.PAY_RSA_PUBLIC);
                        Log.v("game pay", "-------------retCode:" + retCode);
                        Log.v("game pay", "-------------payInfo:" + payInfo);
                        Log.v("game pay", "-------------checkRst:" + b);
                        if (b) {
                            kpPayCallBack.onPaySuccess();
                        } else {
                            //签名失败认为支付失败
                            Log.v("game pay", "-------------签名失败，需要查询订单状态：对于没有服务器的单机应用，调用查询订单接口查询；其他应用到开发者服务器查询订单状态。");
                            Log.v("game pay", "-------------retCode:" + retCode);
                            kpPayCallBack.onPayFailed();
                        }

                    }else if (retCode == -1005
                            || retCode == 30002
                            || retCode == 30005) {
                        Log.v("game pay", "-------------需要查询订单状态：对于没有服务器的单机应用，调用查询订单接口查询；其他应用到开发者服务器查询订单状态。");
                        Log.v("game pay", "-------------retCode:" + retCode);
                        kpPayCallBack.onPayFailed();
                    }else{
                        Log.v("game pay", "-------------retCode:" + retCode);
                        kpPayCallBack.onPayFailed();
                    }
                }
            });
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Drops the fraction only when the value is whole: 60.0 gives "60" and 60.5 gives "60.5". Past
     * the int range, intValue saturates and the comparison fails, so 3e10 gives "3.0E10". A null
     * argument throws on unboxing.
     */
    public static String double2int(Double number) {
        if (number.intValue() == number.doubleValue()) {
            return "" + number.intValue();
        } else {
            return "" + number;
        }
    }

    /**
     * The request id is the formatted timestamp followed by a six-digit random suffix.
     * Math.random() is in [0,1), so (r + 1) × 100000 truncates to 100000–199999.
     */
    private PayReq createPayReq(float totalAmount) {
        PayReq payReq = new PayReq();
        DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        String requestId = format.format(new Date());
        int num = (int) ((Math.random() + 1) * 100000);
        requestId = requestId + num;
        // Locale.US guarantees a dot as the decimal separator with two places: 6 becomes "6.00"
        // and 0.1f becomes "0.10".
        String amount = String.format(Locale.US, "%.2f", totalAmount);

        payReq.productName = mpayParams.getCurrencyname();
        payReq.productDesc = mpayParams.getCustomText();
        payReq.merchantId = GlobalParam.CP_ID;
        payReq.applicationID = GlobalParam.APP_ID;
        payReq.amount = amount;
        payReq.requestId = requestId;
        payReq.country = "CN";
        payReq.currency = "CNY";
        payReq.sdkChannel = 1;
        payReq.urlVer = "2";
        payReq.merchantName = "Example Studio";
        payReq.serviceCatalog = "X6";
        // The extra data carries the KP app id, channel key, order id, user id and a version
        // string, and is serialized as JSON into extReserved.
        Map<String, String> map = new HashMap<>();
        map.put("appid", com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
        map.put("channelkey", com.beltato.supersdk.api.KPSuperSDK.getDeepChannel());
        map.put("OrderID",mpayParams.getOrderid());
        // The user id comes from the userInfo set at login.
        map.put("DeepUserID", UserInfo.getDeprecatedUserID(userInfo));
        if (!com.beltato.supersdk.api.KPSuperSDK.getKPAppId().equals("10142011") &&
                !com.beltato.supersdk.api.KPSuperSDK.getKPAppId().equals("10620002")){
            Log.v("pay", "-------------appId:" + com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
            map.put("version", "2.0");
        }else {
            Log.v("pay", "-------------appId:" + com.beltato.supersdk.api.KPSuperSDK.getKPAppId());
            map.put("version", "3.0");
        }
        JSONObject jsonObject = new JSONObject(map);

        payReq.extReserved = jsonObject.toString();
        // The signature is computed over the fields already set, so it must remain the last
        // assignment; any field changed after this line would not be covered.
        payReq.sign = PaySignUtil.calculateSignString(payReq, GlobalParam.PAY_RSA_PRIVATE);
        return payReq;
    }


    /**
     * Queries every cached request id with a signed OrderRequest. Verified results leave the cache
     * and report success. The pending and network codes report failure and keep the id for a later
     * query. Any other error code drops the id. Requires unCheckPayRequestId to have been loaded
     * by onCreate.
     */
    private void checkPay(){
        if (unCheckPayRequestId.isEmpty()) {
            return;
        }
        for (final String reqId : unCheckPayRequestId){
            OrderRequest orderRequest = new OrderRequest();
            orderRequest.setRequestId(reqId);
            // Query time in epoch milliseconds, taken separately for each request id.
            orderRequest.setTime(String.valueOf(System.currentTimeMillis()));
            orderRequest.setKeyType("1");
            orderRequest.setMerchantId(GlobalParam.CP_ID);

            // Signed after all fields are set, for the same reason as in createPayReq.
            orderRequest.sign = PaySignUtil.calculateSignString(orderRequest, GlobalParam.PAY_RSA_PRIVATE);
            HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {
                @Override
                public void onResult(int retCode, OrderResult checkPayResult) {
                    if (retCode == 0 && checkPayResult != null) {
                        boolean b;
                        // check the 2rd signature
                        b = PaySignUtil.checkSign(checkPayResult, GlobalParam.PAY_RSA_PUBLIC);
                        // The id is removed before the signature check, so a result with an
                        // invalid signature also leaves the cache, without any callback.
                        removeCacheRequestId(checkPayResult.getRequestId());
                        if (b) {
                            kpPayCallBack.onPaySuccess();
                        }
                    }else{
                        // These codes are logged as an order still being processed; the id stays
                        // cached so a later query can pick it up.
                        if (retCode == 30012 || retCode == 30013 || retCode == 30002) {
                            Log.v("game pay", "支付查询结果：订单还未处理完，过段时间再次查询。");
                            kpPayCallBack.onPayFailed();
                        }else if (retCode == 30005){
                            Log.v("game pay", "支付查询结果：网络问题导致失败，请查询前确保网络是连接的");
                            kpPayCallBack.onPayFailed();
                        }else{
                            removeCacheRequestId(reqId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates the in-memory set, then writes the whole set back with commit(), which blocks until
     * the preferences are saved.
     */
    private void addRequestIdToCache(String requestId){
        unCheckPayRequestId.add(requestId);
        SharedPreferences sp = con.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        sp.edit().putStringSet(UNCHECKPAYREQUESTID,unCheckPayRequestId).commit();
    }

    /**
     * Mirror of addRequestIdToCache: removes the id from the in-memory set, then rewrites the
     * stored set synchronously.
     */
    private void removeCacheRequestId(String requestId){
        unCheckPayRequestId.remove(requestId);
        SharedPreferences sp = con.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        sp.edit().putStringSet(UNCHECKPAYREQUESTID,unCheckPayRequestId).commit();
    }

    /**
     * Signs the UTF-8 bytes with GET_BUOY_PRIVATE_KEY; any exception, including a malformed key,
     * yields null rather than a signature.
     */
    private String createGameSign(String text){
        try {
            //用游戏私钥对数据做SHA256withRSA签名
            return RSAUtil.sha256WithRsa(text.getBytes("UTF-8"), GlobalParam.GET_BUOY_PRIVATE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Verifies the UTF-8 bytes of data against gameAuthSign using the embedded public key. Any
     * exception, such as an undecodable signature, returns false, so a malformed input reads the
     * same as a mismatch.
     */
    protected boolean checkSign(String data, String gameAuthSign){
        try {
            //公钥
            String pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmKLBMs2vXosqSR2rojMzioTRVt8oc1ox2uKjyZt6bHUK0u+OpantyFYwF3w1d0U3mCF6rGUnEADzXiX/2/RgLQDEXRD22er31ep3yevtL/r0qcO8GMDzy3RJexdLB6z20voNM551yhKhB18qyFesiPhcPKBQM5dnAOdZLSaLYHzQkQKANy9fYFJlLDo11I3AxefCBuoG+g7ilti5qgpbkm6rK2lLGWOeJMrF+Hu+cxd9H2y3cXWXxkwWM1OZZTgTq3Frlsv1fgkrByJotDpRe8SwkiVuRycR0AHsFfIsuZCFwZML16EGnHqm2jLJXMKIBgkZTzL8Z+201RmOheV4AQIDAQAB";
            return RSAUtil.verify(data.getBytes("UTF-8"), pubKey, gameAuthSign);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies server, level, role and party from the upload data into a GamePlayerInfo and saves it
     * through HMS; the result code is only logged.
     */
    public void setUserGameRole(Context context, UpLoadData upLoadData, int type) {
        final GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        gamePlayerInfo.area = upLoadData.getServerName();//华为联运 记录区名

        String roleLevel = String.valueOf(upLoadData.getRoleLevel());
        // An empty level falls back to "1".
        if (TextUtils.isEmpty(roleLevel)) {
            roleLevel = "1";
        }
        gamePlayerInfo.rank = roleLevel;//华为联运 记录玩家等级 可需数字不可空
        gamePlayerInfo.role = upLoadData.getRoleName(); //华为联运 记录角色名称 可空

        String partyName = upLoadData.getPartyName();
        // An empty party name is replaced with the placeholder "无帮派" ("no guild").
        if (TextUtils.isEmpty(partyName)) {
            partyName = "无帮派";
        }
        gamePlayerInfo.sociaty = partyName;//华为联运 记录军团名称 可空

        HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {
            @Override
            public void onResult(int retCode) {
                Log.v("UserGameRole", "---------retCode:"+retCode);
            }
        });
    }

    /**
     * Shows a confirmation dialog on the UI thread. Confirm calls exitSuccess; cancel only
     * dismisses the dialog, and no callback is sent.
     */
    public void exitGame(final Activity activity, final KPExitCallBack kpExitCallBack){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).
                        setTitle("退出游戏").
                        setMessage("亲,是否要退出游戏?").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {//"确认"按钮退出程序
                                kpExitCallBack.exitSuccess();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {// 取消按钮
                            }
                        }).show();
            }
        });

    }

    /**
     * Entry point that must precede the other calls. It stores the Activity, loads all six config
     * values, restores pending pay ids, starts the connection and checks for HMS updates, whose
     * result is only logged.
     */
    public void onCreate(final Activity activity){
        con = activity;
        Log.v("HWSDK", "-------------onCreate:" + activity);
        JSONObject deepFile = AssetsReader.readJson(activity, "beltato_DeepChannel_config.json");
        GlobalParam.APP_ID = deepFile.optString("KP_HW_APP_ID");
        GlobalParam.CP_ID = deepFile.optString("KP_HW_CP_ID");
        GlobalParam.PAY_ID = deepFile.optString("KP_HW_PAY_ID");
        GlobalParam.PAY_RSA_PRIVATE = deepFile.optString("KP_HW_PAY_RSA_PRIVATE");
        GlobalParam.PAY_RSA_PUBLIC = deepFile.optString("KP_HW_PAY_RSA_PUBLIC");
        GlobalParam.GET_BUOY_PRIVATE_KEY = deepFile.optString("KP_HW_GET_BUOY_PRIVATE_KEY");
        SharedPreferences sp = activity.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
        // Passing a new empty set as the default means later isEmpty/add/remove calls always have
        // a set to work on.
        unCheckPayRequestId =  sp.getStringSet(UNCHECKPAYREQUESTID,new HashSet<String>());
        Connect(activity);
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int result) {
                Log.v("onCreate", "---------result:" + result);
            }
        });
    }

    /**
     * The connect is asynchronous, so isConnect stays at its previous value until the handler
     * runs; an auth call made before then takes its reconnect path.
     */
    public void Connect(Activity activity){
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int retCode) {
                if (0 == retCode){
                    isConnect = true;
                }else{
                    isConnect = false;
                }
            }
        });
    }

    /**
     * The float window is hidden whenever the activity pauses.
     */
    public void onPause(Activity activity){
        Log.v("HWSDK", "-------------onPause:" + activity);
        HMSAgent.Game.hideFloatWindow(activity);
    }

    /**
     * The float window is shown again only when islogin is true, so a logged-out player never sees
     * it after resume.
     */
    public void onResume(Activity activity){
        Log.v("HWSDK", "-------------onResume:" + activity);
        if (isLogin()) {
            HMSAgent.Game.showFloatWindow(activity);
        }
    }

    /**
     * Tears down the HMS agent; calls after this point depend on onCreate running again.
     */
    public void onDestroy(Activity activity){
        Log.v("HWSDK", "-------------onDestroy:" + activity);
        HMSAgent.destroy();
    }


    public void release(){

    }

    /**
     * Sorts the keys, skips "sign" and null values, and joins key=value pairs with "&". Example:
     * {b=2, a=1, sign=x, c=null} gives "a=1&b=2".
     */
    public static String getSignData(Map<String,String> params){
        StringBuffer content = new StringBuffer();
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if ("sign".equals(key)) {
                continue;
            }
            String value = params.get(key);
            if (value != null){
                content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
            }
        }
        return content.toString();
    }

    /**
     * Requests a push token; the handler ignores the result code.
     */
    private void getToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {

            }
        });
    }

    /**
     * Asks the launcher's badge content provider to show num for this package and the fixed class
     * name. ContentResolver.call throws when no provider matches that authority; the exception is
     * printed and the badge is simply left unchanged.
     */
    public void setBadgeNum(Context context, int num){
        try {
            Log.e("setBadgeNum", "----------activity:"+context);
            Log.e("setBadgeNum", "----------package name:"+context.getPackageName());
            Log.e("setBadgeNum", "----------MainActivity:"+context);
            String mainClassName = "com.beltato.supersdkdemo.MainActivity";
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", mainClassName);
            bundle.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only between a successful login and the next logout, account change or failed or
     * cancelled login.
     */
    public boolean isLogin(){
        return islogin;
    }

}
