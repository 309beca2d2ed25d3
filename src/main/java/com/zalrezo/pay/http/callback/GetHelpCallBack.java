/*
 * Runs the reply through HttpToolkit.successData and, when text comes back, parses it as a JSON
 * array of UserHelpResult for onGetSuccess.
 */
package com.zalrezo.pay.http.callback;

import android.content.Context;

import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.UserHelpResult;

/**
 * The reply to the help entries request: the entries, or a failure (no answer, an error or a bad
 * sign).
 */
public abstract class GetHelpCallBack implements NetUtil.HttpCallback {
	private final Context context;

	public GetHelpCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onHttpResult(int status, String result) {
		String data = HttpToolkit.successData(status, result, context);
		// Every null from successData ends here, whatever the cause; there is no separate offline
		// case.
		if (data == null) {
			onGetFailed();
		} else {
			onGetSuccess(new Gson().fromJson(data, UserHelpResult[].class));
		}
	}

	public abstract void onGetSuccess(UserHelpResult[] results);

	public abstract void onGetFailed();
}
