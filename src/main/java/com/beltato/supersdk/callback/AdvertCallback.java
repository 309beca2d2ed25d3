/*
 * Handles the reply to an advert-list request. A non-200 status is only logged. Otherwise the body
 * is parsed with Gson into a ResultWrapper and checked by CheckUtil.checkCode and
 * FloatViewManager.checkData. When the code is 1, the data is passed through DesUtil.decode and
 * read as a JSON array of adverts. Each element becomes an AdvertResult, and a non-empty list is
 * shown in a new AdvertDialog built on the stored Context.
 */
package com.beltato.supersdk.callback;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.dialog.AdvertDialog;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.model.response.AdvertResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdvertCallback implements NetUtil.HttpCallback{

	private Context mContext = null;

	public AdvertCallback(Context mContext, int serverIndex) {
		this.mContext = mContext;
	}

	@Override
	public final void onHttpResult(int responseCode, String result) {
		Log.i("SuperSDKAdvert", result);
		
		// Any status other than 200 ends here after logging, so no dialog is shown.
		if (responseCode == 200) {
			LogUtil.d("advertlist", "请求成功接口返回:" + result);
		}else{
			LogUtil.d("advertlist", responseCode + "请求失败接口返回:" + result);
			if(result != null )
				LogUtil.e("advert", result);
			return;
		}
		try {
			Gson gson = new Gson();
			ResultWrapper resultWrapper = gson.fromJson(result, ResultWrapper.class);
			if (!CheckUtil.checkCode(resultWrapper, mContext))
				return;

			if (FloatViewManager.checkData(resultWrapper)) {
				if (resultWrapper.getData() == null)
					return;

				if (resultWrapper.getCode() == 1) {
					ArrayList<AdvertResult> adverts = new ArrayList<AdvertResult>();
					// The data object is turned into text and decoded first; the decoded text must
					// be a JSON array or parsing throws and nothing is shown.
					String advertData = DesUtil.decode(resultWrapper.getData().toString());
					CLog.d("advert", "广告列表: " + advertData);


					if (resultWrapper.getData() == null) {
						ToastUtil.showToast(MessageUtils.getCaseMsg(resultWrapper.getMsg(), mContext), mContext);
						return;
					}

					JSONArray jsonArray = new JSONArray(advertData);

					for (int i = 0; i < jsonArray.length(); i++) {
						AdvertResult ads = new AdvertResult();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// getString makes adid, pid, adimg, adname, adurl and position required,
						// and one missing key drops the whole list; adverttype and adcontent use
						// optString and fall back to empty strings.
						ads.setAdid(jsonObject.getString("adid"));
						ads.setPid(jsonObject.getString("pid"));
						ads.setAdimg(jsonObject.getString("adimg"));
						ads.setAdname(jsonObject.getString("adname"));
						ads.setAdurl(jsonObject.getString("adurl"));
						ads.setPosition(jsonObject.getString("position"));
						ads.setAdverttype(jsonObject.optString("adverttype"));
						ads.setAdcontent(jsonObject.optString("adcontent"));

						adverts.add(ads);
					}
					
					CLog.d("advert", "开始弹出广告:" + adverts);
					
					// An empty array builds no dialog.
					if (adverts.size() > 0) {
						Log.i("getAdvertList", "开始弹出广告==========================");
						AdvertDialog dialog = new AdvertDialog(mContext);
						dialog.setAdvertData(adverts);
						dialog.show();
					}
				} else {
					LogUtil.e("advertlist", resultWrapper != null ? resultWrapper.getMsg() : "advert request error");
				}
			} else {
				ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_data_check_err"), mContext);
			}
		} catch (Exception e) {
		}
	}
}
