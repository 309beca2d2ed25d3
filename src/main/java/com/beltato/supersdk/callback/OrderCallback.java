/*
 * Handles the create-order reply and reports to the subclass through onCreateSuccess or
 * onCreateFailed. A non-200 status shows the super_createorder_error toast and fails. A 200 body
 * is parsed into a ResultWrapper. When FloatViewManager.checkSuccess accepts it, its data is
 * decoded by DesUtil into a JSON object whose orderid, ordertime and deepattach go to
 * onCreateSuccess. Loading and progress dialogs are closed before either callback runs and once
 * more at the end.
 */
package com.beltato.supersdk.callback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 创建订单请求回调处理
 */
public abstract class OrderCallback implements NetUtil.HttpCallback {

	private Context mContext;
	
	public OrderCallback(Context context) {
		this.mContext = context;
	}

	@Override
	public void onHttpResult(int responseCode, String result) {
		if (responseCode != HttpURLConnection.HTTP_OK) {
			LogUtil.e("createOrder", responseCode + "请求失败:" + result);
			DialogManager.hideLoading();
			DialogManager.closeProgressDialog();
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("super_createorder_error"), mContext);
			onCreateFailed();
		}else{
			DialogManager.hideLoading();
			DialogManager.closeProgressDialog();
			
			ResultWrapper resultWrapper = null;
			try {
				resultWrapper = new Gson().fromJson(result, ResultWrapper.class);

				if (FloatViewManager.checkSuccess(resultWrapper)) {
					// String concatenation turns the data object into text, giving the text null
					// when it is missing.
					String orderResult = "" + resultWrapper.getData();
					JSONObject jsonObjectOrderInfo = new JSONObject(DesUtil.decode(orderResult));

					// orderid and ordertime are required and jump to the catch if absent;
					// deepattach defaults to an empty string.
					String orderid = jsonObjectOrderInfo.getString("orderid");
					String ordertime = jsonObjectOrderInfo.getString("ordertime");
					String deepAttach = jsonObjectOrderInfo.optString("deepattach");
					onCreateSuccess(orderid, ordertime, deepAttach);
				}else{
					ToastUtil.showToast(MessageUtils.getCaseMsg(resultWrapper.getMsg(), mContext), mContext);
					onCreateFailed();
				}
			} catch (Exception e) {
				LogUtil.e("createOrder", "创建订单解析失败:" + e.getMessage() + "\n" + result);
				onCreateFailed();
				// onCreateFailed runs before this toast, and the toast appears only when Gson
				// produced a wrapper.
				if (resultWrapper != null)
					ToastUtil.showToast(MessageUtils.getCaseMsg(resultWrapper.getMsg(), mContext), mContext);
			}
		}

		DialogManager.hideLoading();
		DialogManager.closeProgressDialog();
	}

	public abstract void onCreateFailed();

	public abstract void onCreateSuccess(String orderId, String orderTime, String deepAttach);
}
