/*
 * The set keeps each key once, so the log line appears only the first time a given key is
 * recorded.
 */
package com.beltato.supersdk.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Integration self-check: records which SDK entry points the game has used.
 */
public class CheckSDKUtils {
	private static final Set<String> USED = new HashSet<String>();

	public static void setSuperCheckEnable(String key) {
		if (USED.add(key)) {
			CLog.d("supercheck", key + " used");
		}
	}
}
