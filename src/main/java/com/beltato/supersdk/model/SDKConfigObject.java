/*
 * Stores configuration entries as a string-to-string map. put and remove return the previous
 * value. getString returns null for a missing key, so contains tells a missing key apart from a
 * stored null.
 */
package com.beltato.supersdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer configuration (beltato_developer_config.json) as key/value text.
 */
public class SDKConfigObject {
	private final Map<String, String> values = new HashMap<String, String>();

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public String getString(String key) {
		return values.get(key);
	}

	public String put(String key, String value) {
		return values.put(key, value);
	}

	public String remove(String key) {
		return values.remove(key);
	}
}
