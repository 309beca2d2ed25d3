// Stand-in for the HMS order-query result: a plain holder that HMSAgent.Pay.getOrderDetail fills
// and signs itself (only when a test set paid) instead of one returned by Huawei's billing.
package com.huawei.hms.support.api.pay;

public class OrderResult {
	public int returnCode;
	public String orderID;
	public String requestId;
	public String amount;
	public String time;
	public String sign;

	public String getRequestId() {
		return requestId;
	}

	@Override
	public String toString() {
		return "OrderResult{returnCode=" + returnCode + ", orderID=" + orderID + ", requestId=" + requestId
				+ ", amount=" + amount + ", time=" + time + "}";
	}
}
