/*
 * Process-wide static values that requests read. The strings start empty until set.
 * ActivationCodeListener fills USER_OPENID and USER_TOKEN after a successful server login.
 */
package com.beltato.supersdk.api;

/**
 * Request and session values shared by every platform request. KPSuperSDKManager fills them from
 * the developer config and the device; the login fills the user fields.
 */
public class KPSuperConstants {
	public static String USER_OPENID = "";
	public static String USER_TOKEN = "";
	public static String PACKAGE_NAME = "";
	public static String IMEI = "";
	public static String TAG = "";
	public static String TAG_ID = "";
	public static String GAME_NAME = "";
	public static String APP_VERSION = "";
	public static String APPID = "";
	public static String ANDROID_ID = "";
	public static String ANDROID_SERIAL = "";
	public static String PARAM = "";
	public static String GAME_ID = "";
	public static String CHANNEL_KEY = "";

	/**
	 * Fixed version string, unlike the mutable fields above it.
	 */
	public static final String JAR_VERSION = "5.1";
	/** The resource APK copied from assets into the files dir. */
	public static final String KP_RES_URI = "kpres.apk";
	public static final String KP_RES_PACKAGE_NAME = "com.beltato.supersdk.res";
	/**
	 * Same file name as KP_RES_URI.
	 */
	public static final String KP_RES_NAME = "kpres.apk";

	/** Signing salts: a request picks r below keys.length and signs MD5(data + r + keys[r]). */
	public static final String[] keys = {"m4Qe7tLx", "Zr2wK9pd", "Hc6yN1vb", "T8gJ3sWq", "Pk5uD0xe"};

	/**
	 * Sharing is the only plugin type.
	 */
	public enum KPPluginType {
		KP_PLUGIN_SHARE
	}
}
