/*
 * Carries a request's method (GET unless set), its URL and two parameter maps. Only the unsigned
 * map becomes the wire query: getQuery builds it for a POST body and doGetUrl for a GET address.
 */
package com.beltato.supersdk.utils.net.model;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One platform request: its method, address, the parameters that are signed into "data" and the
 * plain ones ("r", "sign", "data") that travel as they are.
 */
public class HttpRequestModel {
	public enum HttpType {
		HTTP_GET, HTTP_POST
	}

	private HttpType requestType = HttpType.HTTP_GET;
	private String url;
	/**
	 * Both maps keep insertion order, so the query lists parameters in the order they were put.
	 */
	private final Map<String, Object> signParams = new LinkedHashMap<String, Object>();
	private final Map<String, Object> noSignParams = new LinkedHashMap<String, Object>();

	public HttpType getRequestType() {
		return requestType;
	}

	public void setRequestType(HttpType requestType) {
		this.requestType = requestType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the live map, which callers fill directly.
	 */
	public Map<String, Object> getSignParams() {
		return signParams;
	}

	public Map<String, Object> getNoSignParams() {
		return noSignParams;
	}

	/** The plain parameters as a form/query string. */
	public String getQuery() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : noSignParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, values through String.valueOf, so a
				// null value is sent as "null". For example, r=1 and data="a b" give
				// "r=1&data=a+b".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception ignored) {
		}
		return sb.toString();
	}

	public String doGetUrl() {
		String query = getQuery();
		if (query.length() == 0) {
			return url;
		}
		// Joins with & when the URL already has a query, else with ?: a URL ending in "?x=1" with
		// query "r=1" becomes "...?x=1&r=1".
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
