/*
 * Builds URLs for the web payment pages. Each method creates an HTTP GET HttpRequestModel whose
 * base URL is loaded from NetAddressUriSetting by key. It puts its values into the model's
 * sign-params map and lets RegisterApi.addRequestParams add the shared parameters. It then returns
 * the string from RegisterApi.doRequest(...).doGetUrl(). One method covers an order purchase and
 * the other a plain amount.
 */
package com.zalrezo.pay.tt;

import android.content.Context;

import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

public class BeltatoExternalApi {

    /**
     * 获取支付界面url地址
     *
     * @param context
     * @param order
     * @param setting
     * @return
     */
    public static String getPayWeb(Context context, PayOrder order, PaySetting setting) {
        HttpRequestModel requestModel = new HttpRequestModel();
        requestModel.setRequestType(HttpRequestModel.HttpType.HTTP_GET);
        requestModel.setUrl(NetAddressUriSetting.getInstance(context).loadKey("355"));
        // Numeric fields are turned into strings by concatenating with an empty string, so an
        // amount of 6 is sent as "6".
        requestModel.getSignParams().put("amount", order.getAmount() + "");
        requestModel.getSignParams().put("orderid", order.getOrderid());
        requestModel.getSignParams().put("gamename", order.getGamename());
        requestModel.getSignParams().put("rolename", order.getRolename());
        requestModel.getSignParams().put("gameserver", order.getGameserver());
        requestModel.getSignParams().put("goodsid", order.getGameGoodsid() + "");
        requestModel.getSignParams().put("goodscount", order.getGoodsCount() + "");
        // A null deepAttach becomes an empty string, so this parameter is always present with a
        // non-null value.
        requestModel.getSignParams().put("deepattach", order.getDeepAttach() == null ? "" : order.getDeepAttach());
        requestModel.getSignParams().put("roleid", order.getRoleId() + "");
        requestModel.getSignParams().put("serverid", order.getGameServerid() + "");
        requestModel.getSignParams().put("userlevel", order.getUserlevel() + "");
        requestModel.getSignParams().put("goodscurrency", order.getGoodsCurrency()+"");
        // Runs after every order field is put and before doRequest, so the model that builds the
        // URL carries both the order fields and the shared parameters.
        RegisterApi.instance.addRequestParams(context, requestModel);
        return RegisterApi.instance.doRequest(requestModel).doGetUrl();
    }


    /**
     * 获取支付界面url地址
     *
     * @param context
     * @param amount
     * @return
     */
    public static String getCoinPayWeb(Context context, int amount) {
        HttpRequestModel requestModel = new HttpRequestModel();
        requestModel.setRequestType(HttpRequestModel.HttpType.HTTP_GET);
        // Uses a different address key from getPayWeb and signs only the amount, e.g. amount 100
        // is sent as "100".
        requestModel.setUrl(NetAddressUriSetting.getInstance(context).loadKey("356"));
        requestModel.getSignParams().put("amount", amount + "");
        RegisterApi.instance.addRequestParams(context, requestModel);
        return RegisterApi.instance.doRequest(requestModel).doGetUrl();
    }
}
