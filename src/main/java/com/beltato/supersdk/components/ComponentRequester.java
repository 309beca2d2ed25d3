/*
 * Sends the follow-up requests through SdkCore.request with empty parameter maps.
 * requestComponents resets SdkParamsCallback.paramFirst and calls onAuthPassed when the params
 * arrive. checkUpgrade decodes the version answer and forwards it, or null, to whatever callback
 * UpdateVersionHolder holds.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.AuthBaseCallback;
import com.beltato.supersdk.callback.SdkParamsCallback;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.manager.UpdateVersionHolder;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;
import com.telmerio.hwsdk.NetAddressUriSetting;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The requests that follow a successful auth reply: the SDK params (apinum 138), which complete
 * the auth, and the version check (apinum 23), whose answer goes to UpdateVersionHolder's callback.
 */
public class ComponentRequester {

	public static void requestComponents(Context context, final AuthBaseCallback callback) {
		// Clearing paramFirst first drops any value left from an earlier request before the new
		// reply comes in.
		SdkParamsCallback.paramFirst = null;
		SdkCore.request(context, NetAddressUriSetting.SUPERSDK_PARAM, new HashMap<String, String>(),
				new SdkParamsCallback(context) {
					@Override
					public void onParamsReceived(String first, String second) {
						callback.onAuthPassed();
					}
				});
	}

	public static void checkUpgrade(Context context) {
		SdkCore.request(context, NetAddressUriSetting.UPDATE_VERSION_URL_KEY, new HashMap<String, String>(),
				new NetUtil.HttpCallback() {
					@Override
					public void onHttpResult(int code, String result) {
						// info stays null on a non-200 status, a failed check, or any parse or
						// decode error. The callback then hears null rather than an exception.
						JSONObject info = null;
						try {
							ResultWrapper wrapper = new Gson().fromJson(result, ResultWrapper.class);
							if (code == 200 && FloatViewManager.checkSuccess(wrapper)) {
								info = new JSONObject(DesUtil.decode("" + wrapper.getData()));
							}
						} catch (Exception e) {
							LogUtil.e("upgrade", "版本检查失败:" + e.getMessage());
						}
						// With no callback registered, the answer is dropped.
						if (UpdateVersionHolder.getInstance().getCallBack() != null) {
							UpdateVersionHolder.getInstance().getCallBack().onVersionChecked(info);
						}
					}
				});
	}
}
