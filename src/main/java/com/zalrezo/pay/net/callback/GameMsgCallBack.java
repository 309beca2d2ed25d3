/*
 * Turns one HTTP reply into either a decoded message list or a failure signal.
 * HttpToolkit.successData checks the status and the reply text and yields the payload or null. The
 * subclass supplies both outcome methods.
 */
package com.zalrezo.pay.net.callback;

import android.content.Context;

import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.response.UserGameMsgResultWrapper;

/**
 * The reply to the game messages request: the messages, or a failure (no answer, an error or a
 * bad sign).
 */
public abstract class GameMsgCallBack implements NetUtil.HttpCallback {
	private final Context context;

	public GameMsgCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onHttpResult(int status, String result) {
		String data = HttpToolkit.successData(status, result, context);
		// Every refusal by successData arrives here as one null, so the subclass hears a single
		// kind of failure.
		if (data == null) {
			onGetFailed();
		} else {
			// A fresh Gson maps the payload into the wrapper; malformed JSON throws from fromJson
			// instead of reaching onGetFailed.
			onGetSuccess(new Gson().fromJson(data, UserGameMsgResultWrapper.class));
		}
	}

	public abstract void onGetSuccess(UserGameMsgResultWrapper result);

	public abstract void onGetFailed();
}
