/*
 * Returns the message unchanged, or an empty string for null. The context is unused.
 */
package com.beltato.supersdk.utils;

import android.content.Context;

public class MessageUtils {
	/**
	 * The platform's messages are already meant for the player, so they are shown as they are.
	 */
	public static String getCaseMsg(String msg, Context context) {
		return msg == null ? "" : msg;
	}
}
