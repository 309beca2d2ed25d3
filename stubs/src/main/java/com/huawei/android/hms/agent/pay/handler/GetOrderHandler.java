// Stand-in for the HMS agent's order-query callback: HMSAgent.Pay.getOrderDetail answers through
// it locally (unpaid unless a test set paid) instead of asking Huawei's billing service.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

public interface GetOrderHandler {
	void onResult(int retCode, OrderResult result);
}
