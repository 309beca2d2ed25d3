// Stand-in for the HMS order-query request: a plain holder the app fills and signs with
// PaySignUtil; HMSAgent.Pay.getOrderDetail answers it locally instead of Huawei's billing.
package com.huawei.hms.support.api.entity.pay;

public class OrderRequest {
	// Public so that PaySignUtil (another package) can read them for the signature.
	public String requestId;
	public String time;
	public String keyType;
	public String merchantId;
	public String sign;

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}
