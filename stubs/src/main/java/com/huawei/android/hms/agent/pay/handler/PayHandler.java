// Stand-in for the HMS agent's payment callback: HMSAgent.Pay.pay answers through it locally
// (unpaid unless a test set paid) instead of running Huawei's billing.
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
	void onResult(int retCode, PayResultInfo payInfo);
}
