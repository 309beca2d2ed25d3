/*
 * Holds plain mutable statics read across the library, so a value assigned at run time is seen by
 * every later reader, with no locking.
 */
package com.zalrezo.pay.constants;

import com.zalrezo.pay.model.ScreenType;

/**
 * Global values of the account library. The SDK fills APPID, CHANNEL_KEY and
 * CURRENT_SCREEN_TYPE from its config.
 */
public class PayConstants {
	/** Login dialogs can be cancelled, and a cancel is reported to the login listener. */
	public static boolean KP_FLB_LOGIN_CANCEL = true;
	/** With KP_FLB_LOGIN_CANCEL, the dialogs show a close button. */
	public static boolean KP_TT_LOGIN_CLOSE_BTN = true;
	/** Shows the android/ios login-way row. */
	public static boolean KP_MIXTURE = false;

	public static String LOGIN_ACCOUNT = "";
	public static String NET_DEVICE_TYPE = "android";
	public static String APPID = "";
	public static String CHANNEL_KEY = "";
	/**
	 * The only final field here; every other value in this class can be reassigned at run time.
	 */
	public static final String JAR_VERSION = "5.1.1";
	public static ScreenType CURRENT_SCREEN_TYPE = ScreenType.SCREEN_PORTRAIT;
}
