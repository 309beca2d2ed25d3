/*
 * Keeps the voucher's three fields as text and exposes them only through describe.
 */
package com.zalrezo.pay.model.response;

/**
 * One voucher, as the server sends it: its name, amount (yuan) and last day.
 */
public class VouchersResult {
	private String name;
	private String amount;
	private String endtime;

	/** The voucher as one text: name, amount and last day. */
	public String describe() {
		// A null field prints as "null". For example, name Gift and amount 10 give "Gift  ¥10" on
		// the first line and the last day on the second.
		return name + "  ¥" + amount + "\n有效期至 " + endtime;
	}
}
