// Stand-in for the HMS agent's payment signature helper. It does the real crypto (through the app's
// RSAUtil): SHA256withRSA over "k1=v1&k2=v2..." built from an object's non-empty fields except
// sign, keys sorted ascending; keys Base64 PKCS#8 / X.509, signature Base64.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.telmerio.hwsdk.RSAUtil;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

public final class PaySignUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private PaySignUtil() {
	}

	/** Verifies info.sign over info's own fields; false on any failure. */
	public static boolean checkSign(PayResultInfo info, String publicKey) {
		return verify(content(fields(info)), info.sign, publicKey);
	}

	/** Verifies result.sign over result's own fields; false on any failure. */
	public static boolean checkSign(OrderResult result, String publicKey) {
		return verify(content(fields(result)), result.sign, publicKey);
	}

	/** Signature of req's fields, or null when the key is missing or bad. */
	public static String calculateSignString(PayReq req, String privateKey) {
		return sign(content(fields(req)), privateKey);
	}

	/** Signature of req's fields, or null when the key is missing or bad. */
	public static String calculateSignString(OrderRequest req, String privateKey) {
		return sign(content(fields(req)), privateKey);
	}

	/**
	 * Stand-in's own helper (not HMS API): signature of a payment answer's fields, used by
	 * HMSAgent.Pay when a test set paid. Null when the key is missing or bad.
	 */
	public static String signForStandIn(PayResultInfo info, String privateKey) {
		return sign(content(fields(info)), privateKey);
	}

	/**
	 * Stand-in's own helper (not HMS API): signature of an order-query answer's fields, used by
	 * HMSAgent.Pay when a test set paid. Null when the key is missing or bad.
	 */
	public static String signForStandIn(OrderResult result, String privateKey) {
		return sign(content(fields(result)), privateKey);
	}

	private static Map<String, String> fields(PayReq req) {
		Map<String, String> m = new TreeMap<String, String>();
		m.put("productName", req.productName);
		m.put("productDesc", req.productDesc);
		m.put("merchantId", req.merchantId);
		m.put("applicationID", req.applicationID);
		m.put("amount", req.amount);
		m.put("requestId", req.requestId);
		m.put("country", req.country);
		m.put("currency", req.currency);
		m.put("sdkChannel", String.valueOf(req.sdkChannel));
		m.put("urlVer", req.urlVer);
		m.put("merchantName", req.merchantName);
		m.put("serviceCatalog", req.serviceCatalog);
		m.put("extReserved", req.extReserved);
		return m;
	}

	private static Map<String, String> fields(OrderRequest req) {
		Map<String, String> m = new TreeMap<String, String>();
		m.put("requestId", req.requestId);
		m.put("time", req.time);
		m.put("keyType", req.keyType);
		m.put("merchantId", req.merchantId);
		return m;
	}

	private static Map<String, String> fields(PayResultInfo info) {
		Map<String, String> m = new TreeMap<String, String>();
		m.put("returnCode", String.valueOf(info.returnCode));
		m.put("orderID", info.orderID);
		m.put("amount", info.amount);
		m.put("currency", info.currency);
		m.put("time", info.time);
		m.put("requestId", info.requestId);
		m.put("userName", info.userName);
		return m;
	}

	private static Map<String, String> fields(OrderResult result) {
		Map<String, String> m = new TreeMap<String, String>();
		m.put("returnCode", String.valueOf(result.returnCode));
		m.put("orderID", result.orderID);
		m.put("requestId", result.requestId);
		m.put("amount", result.amount);
		m.put("time", result.time);
		return m;
	}

	/** "k1=v1&k2=v2..." in key order (the maps are TreeMaps), skipping empty values. */
	private static String content(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() != null && e.getValue().length() > 0) {
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return sb.toString();
	}

	private static String sign(String content, String privateKey) {
		try {
			return RSAUtil.sha256WithRsa(content.getBytes(UTF8), privateKey);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean verify(String content, String sign, String publicKey) {
		try {
			return RSAUtil.verify(content.getBytes(UTF8), publicKey, sign);
		} catch (Exception e) {
			return false;
		}
	}
}
