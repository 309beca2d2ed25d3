/*
 * Writes each analytics event and each account login to the debug log under reyun. extra is
 * appended directly after the username, with no separator.
 */
package com.beltato.supersdk.utils;

/**
 * Analytics events. No tracking service is linked into this build: events are written to the log.
 */
public class ReYunUtil {
	public enum ReyunAct {
		LOGIN, LOGIN_NOCALLBACK, PAY
	}

	public static void sendEvent(ReyunAct act) {
		CLog.d("reyun", "event:" + act);
	}

	public static void setLoginWithAccountID(String accountId, int type, String gameId, String username, String extra) {
		CLog.d("reyun", "login account:" + accountId + " type:" + type + " game:" + gameId + " user:" + username + extra);
	}
}
