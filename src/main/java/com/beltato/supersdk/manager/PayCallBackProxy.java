/*
 * Wraps the game's KPPayCallBack for one order. Each result first goes through deliver, which logs
 * the outcome with the order id and the attach text on the calling thread. deliver then posts the
 * matching game callback to the main thread via the manager.
 */
package com.beltato.supersdk.manager;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;

/**
 * Logs each pay result with its order and hands it to the game on the main thread.
 */
public class PayCallBackProxy implements KPPayCallBack {
	private final KPSuperSDKManager manager;
	private final PayParams params;
	private final String attach;
	private final KPPayCallBack callback;

	public PayCallBackProxy(KPSuperSDKManager manager, PayParams params, String attach, KPPayCallBack callback) {
		this.manager = manager;
		this.params = params;
		this.attach = attach;
		this.callback = callback;
	}

	/**
	 * Shared by all three outcomes. params must not be null, because its order id is read for the
	 * log line.
	 */
	private void deliver(final String result, final Runnable action) {
		LogUtil.d("supersdk_pay", result + " order:" + params.getOrderid() + " " + attach);
		manager.runOnMainThread(action);
	}

	@Override
	public void onPaySuccess() {
		deliver("success", new Runnable() {
			@Override
			public void run() {
				callback.onPaySuccess();
			}
		});
	}

	@Override
	public void onPayFailed() {
		deliver("failed", new Runnable() {
			@Override
			public void run() {
				callback.onPayFailed();
			}
		});
	}

	@Override
	public void onPayCancel() {
		deliver("cancel", new Runnable() {
			@Override
			public void run() {
				callback.onPayCancel();
			}
		});
	}
}
