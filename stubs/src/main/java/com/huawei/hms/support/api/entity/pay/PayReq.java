// Stand-in for the HMS payment request: a plain holder the app fills and signs with PaySignUtil;
// HMSAgent.Pay.pay keeps it and answers locally instead of running Huawei's billing.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
	public String productName;
	public String productDesc;
	public String merchantId;
	public String applicationID;
	public String amount;
	public String requestId;
	public String country;
	public String currency;
	public int sdkChannel;
	public String urlVer;
	public String merchantName;
	public String serviceCatalog;
	public String extReserved;
	public String sign;
}
