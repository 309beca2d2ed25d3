/*
 * Links the params request to the payment. The reply is handled against replyContext. Once the
 * params arrive, payManager.pay runs with the activity and values captured at construction.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.SdkParamsCallback;
import com.beltato.supersdk.model.params.PayParams;

/**
 * The channel step of a payment on a channel other than "beltato": the payment starts once the SDK
 * params are known.
 */
final class ChannelPayCallBack extends SdkParamsCallback {
	private final PayManager payManager;
	private final Activity activity;
	private final PayParams params;
	private final String attach;
	private final KPPayCallBack callback;

	ChannelPayCallBack(PayManager payManager, Activity activity, Activity replyContext, PayParams params, String attach,
			KPPayCallBack callback) {
		// replyContext goes to SdkParamsCallback for the reply, while activity is kept apart for
		// the payment itself.
		super(replyContext);
		this.payManager = payManager;
		this.activity = activity;
		this.params = params;
		this.attach = attach;
		this.callback = callback;
	}

	@Override
	public void onParamsReceived(String first, String second) {
		payManager.pay(activity, params, attach, callback);
	}
}
