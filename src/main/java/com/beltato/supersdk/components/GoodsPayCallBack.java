/*
 * Once the SDK params reply arrives, hands the captured activity, params, attach and callback to
 * payManager.checkChannelAndPay.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.SdkParamsCallback;
import com.beltato.supersdk.model.params.PayParams;

/**
 * The goods step of a payment with a goods id: the channel check follows once the SDK params are
 * known.
 */
final class GoodsPayCallBack extends SdkParamsCallback {
	private final PayManager payManager;
	private final Activity activity;
	private final PayParams params;
	private final String attach;
	private final KPPayCallBack callback;

	/**
	 * The order differs from ChannelPayCallBack and PayStartCallBack: params comes before
	 * replyContext here, so callers must match it.
	 */
	GoodsPayCallBack(PayManager payManager, Activity activity, PayParams params, Activity replyContext, String attach,
			KPPayCallBack callback) {
		super(replyContext);
		this.payManager = payManager;
		this.activity = activity;
		this.params = params;
		this.attach = attach;
		this.callback = callback;
	}

	@Override
	public void onParamsReceived(String first, String second) {
		payManager.checkChannelAndPay(activity, params, attach, callback);
	}
}
