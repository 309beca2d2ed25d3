/*
 * First deferred step of a payment. After the SDK params reply, handled against replyContext, it
 * calls PayManager.checkGoodsAndPay with the captured activity, params, attach and callback.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.SdkParamsCallback;
import com.beltato.supersdk.model.params.PayParams;

/**
 * The deferred start of a payment: once the SDK params are known, the goods check follows.
 */
final class PayStartCallBack extends SdkParamsCallback {
	private final PayManager payManager;
	private final Activity activity;
	private final PayParams params;
	private final String attach;
	private final KPPayCallBack callback;

	PayStartCallBack(PayManager payManager, Activity activity, Activity replyContext, PayParams params, String attach,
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
		// checkGoodsAndPay is static and takes the manager as its first argument.
		PayManager.checkGoodsAndPay(payManager, activity, params, attach, callback);
	}
}
