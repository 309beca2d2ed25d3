/*
 * Layers checks over a raw reply. checkedReply parses the JSON into ResultWrapper and keeps it
 * only for HTTP 200 and a passing FloatViewManager.checkData. successData further needs code 1 and
 * non-null data, then decodes that data with DesUtil. Any failure, including a parse or decode
 * exception, ends as null, which callers treat as failure.
 */
package com.zalrezo.pay.http;

import android.content.Context;

import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

/**
 * Checks the account library's replies: their data must carry the sign MD5(data + SecretKey).
 */
public class HttpToolkit {
	/** True when the reply has no data or its data carries a valid sign. */
	public static boolean checkSign(ResultWrapper result, Context context) {
		return FloatViewManager.checkData(result);
	}

	/** The reply of a request that got an answer (status 200) with checked data, else null. */
	public static ResultWrapper checkedReply(int status, String result) {
		try {
			ResultWrapper wrapper = new Gson().fromJson(result, ResultWrapper.class);
			// Parsing comes before the status test, so a non-200 body that is not JSON is logged
			// and gives null.
			return status == HttpURLConnection.HTTP_OK && FloatViewManager.checkData(wrapper) ? wrapper : null;
		} catch (Exception e) {
			CLog.d("pay", "reply error: " + e);
			return null;
		}
	}

	/** The decoded data of a successful reply (status 200, code 1, sign checked), else null. */
	public static String successData(int status, String result, Context context) {
		ResultWrapper wrapper = checkedReply(status, result);
		try {
			return wrapper != null && wrapper.getCode() == 1 && wrapper.getData() != null
					? DesUtil.decode("" + wrapper.getData()) : null;
		} catch (Exception e) {
			CLog.d("pay", "reply error: " + e);
			return null;
		}
	}
}
