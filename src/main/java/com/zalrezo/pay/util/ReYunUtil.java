/*
 * setEvent only builds the text "event:" plus the name and passes it to CLog.d under the tag
 * reyun.
 */
package com.zalrezo.pay.util;

import com.beltato.supersdk.utils.CLog;

/**
 * Analytics events of the account library. No tracking service is linked into this build: events
 * are written to the log.
 */
public class ReYunUtil {
	public static void setEvent(String eventName) {
		CLog.d("reyun", "event:" + eventName);
	}
}
