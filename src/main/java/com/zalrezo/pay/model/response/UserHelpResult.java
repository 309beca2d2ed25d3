/*
 * A read-only help entry: title and content have getters only and stay null unless they are filled
 * from outside the class.
 */
package com.zalrezo.pay.model.response;

/**
 * One help entry of the customer-service screen, as the server sends it.
 */
public class UserHelpResult {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
