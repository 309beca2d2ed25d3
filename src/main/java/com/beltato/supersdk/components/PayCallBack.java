/*
 * Receives the platform's order-creation reply. A failure reports onPayFailed to the caller at
 * once. A success writes the order id and attach into the shared params and starts the channel
 * payment, whose results come back through orderCallBack.
 */
package com.beltato.supersdk.components;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.OrderCallback;
import com.beltato.supersdk.model.params.PayParams;

/**
 * The platform's order for a channel payment: the params get the platform's order id and attach,
 * then the channel pays.
 */
final class PayCallBack extends OrderCallback {
	private final PayManager payManager;
	private final Activity activity;
	private final PayParams params;
	private final OrderCallBack orderCallBack;
	private final KPPayCallBack callback;

	PayCallBack(PayManager payManager, Activity activity, PayParams params, Activity replyContext,
			OrderCallBack orderCallBack, KPPayCallBack callback) {
		super(replyContext);
		this.payManager = payManager;
		this.activity = activity;
		this.params = params;
		this.orderCallBack = orderCallBack;
		this.callback = callback;
	}

	@Override
	public void onCreateFailed() {
		callback.onPayFailed();
	}

	@Override
	public void onCreateSuccess(String orderId, String orderTime, String deepAttach) {
		// The params object is changed in place before Pay runs, so these setters must come first
		// for the channel to see the platform order.
		params.setOrderid(orderId);
		params.setDeepattach(deepAttach);
		payManager.payService.Pay(activity, params, orderCallBack);
	}
}
