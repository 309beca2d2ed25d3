// Stand-in for the HMS payment result: a plain holder that HMSAgent.Pay.pay fills and signs
// itself (only when a test set paid) instead of one returned by Huawei's billing.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
	public int returnCode;
	public String orderID;
	public String amount;
	public String currency;
	public String time;
	public String requestId;
	public String userName;
	public String sign;

	@Override
	public String toString() {
		return "PayResultInfo{returnCode=" + returnCode + ", orderID=" + orderID + ", amount=" + amount
				+ ", currency=" + currency + ", time=" + time + ", requestId=" + requestId
				+ ", userName=" + userName + "}";
	}
}
