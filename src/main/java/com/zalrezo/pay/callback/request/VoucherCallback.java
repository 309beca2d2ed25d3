/*
 * Turns a raw HTTP reply into one of three calls. HttpToolkit.successData checks and decodes the
 * reply, and the decoded text is logged under the tag. On success that text is parsed as a
 * CurrentPage of VouchersResult and put under the key "page" of the map that BaseResult carries. A
 * null from successData leads to onNoNet or onFail, chosen by the current network type.
 */
package com.zalrezo.pay.callback.request;

import android.content.Context;

import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.BaseResult;
import com.zalrezo.pay.model.CurrentPage;
import com.zalrezo.pay.model.response.VouchersResult;

import java.util.HashMap;

/**
 * The reply to a voucher list request: a page of vouchers (BaseResult, paged), a failure (its
 * result is null) or, when the request failed without a network, onNoNet. The tag names the
 * list in the log.
 */
public abstract class VoucherCallback implements NetUtil.HttpCallback {
	private final Context context;
	private final String tag;

	public VoucherCallback(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	@Override
	public void onHttpResult(int status, String result) {
		String data = HttpToolkit.successData(status, result, context);
		CLog.d("voucher", tag + ": " + data);
		if (data == null) {
			// Only the network type "none" counts as offline; a bad sign or a code other than 1
			// goes to onFail(null).
			if ("none".equals(TelephoneUtil.getNetType(context))) {
				onNoNet();
			} else {
				onFail(null);
			}
			return;
		}
		// Readers fetch the page back as ((Map) result.getData()).get("page"), as DialogManager's
		// history list does.
		HashMap<String, Object> page = new HashMap<String, Object>();
		page.put("page", new Gson().fromJson(data, new TypeToken<CurrentPage<VouchersResult>>() {
		}.getType()));
		onSuccess(new BaseResult(page, true));
	}

	public abstract void onSuccess(BaseResult result);

	public abstract void onFail(BaseResult result);

	/** Without a network the request fails as well. */
	public void onNoNet() {
		onFail(null);
	}
}
