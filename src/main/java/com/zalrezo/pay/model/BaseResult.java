/*
 * Both fields are set once in the constructor and never change; a reader checks getIsPage before
 * casting getData.
 */
package com.zalrezo.pay.model;

/**
 * A list reply: paged (data is a map holding the CurrentPage under "page") or not (data is the
 * list itself).
 */
public class BaseResult {
	private final Object data;
	private final boolean isPage;

	public BaseResult(Object data, boolean isPage) {
		this.data = data;
		this.isPage = isPage;
	}

	public Object getData() {
		return data;
	}

	public boolean getIsPage() {
		return isPage;
	}
}
