/*
 * Reads device identity, screen, OS and network facts from Android system services and Build
 * fields. Each call into a system service catches any exception and returns a fallback instead:
 * null, "none", "" or false.
 */
package com.beltato.supersdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and network facts sent with each platform request.
 */
public class TelephoneUtil {

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, such as a denied permission, yields null rather than a string.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDeviceBrandName() {
		return Build.BRAND;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, then height, in pixels as the display now reports them: 1080 wide by 2340
		// high gives "1080*2340".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	@SuppressLint("MissingPermission")
	public static String getNetType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// An active network that is missing or not connected reports "none", the same value a
			// failure gives.
			if (info == null || !info.isConnected()) {
				return "none";
			}
			// Wi-Fi reports "wifi". Any other type reports its subtype name as the platform gives
			// it, such as "LTE" on a mobile link.
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
		} catch (Exception e) {
			return "none";
		}
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Missing connection info reports ""; otherwise the address is returned as the
			// platform reports it.
			return info == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetworkOperators(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The name of the network operator in use, or "" if the service call throws.
			return tm.getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("MissingPermission")
	public static boolean isWifiEnable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// True only for a connected, active Wi-Fi network; any failure reads as false.
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			return false;
		}
	}
}
