/*
 * Read-only view of a reply with no setters. data is typed Object, so callers cast it before use.
 */
package com.beltato.supersdk.model.response;

/**
 * Every platform reply: {code, msg, data, sign}. code 1 is success, data is DesUtil text and
 * sign = MD5(data + SecretKey).
 */
public class ResultWrapper {
	private int code;
	private String msg;
	private Object data;
	private String sign;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Object getData() {
		return data;
	}

	public String getSign() {
		return sign;
	}
}
