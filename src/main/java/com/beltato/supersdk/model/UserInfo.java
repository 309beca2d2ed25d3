/*
 * Mutable holder of the logged-in user's data. userid has no plain getter and is read only through
 * the static getDeprecatedUserID, which tolerates a null UserInfo.
 */
package com.beltato.supersdk.model;

import android.util.Log;

/**
 * The logged-in user. The channel fills userid and deepattatch, the platform's server login adds
 * openid and token.
 */
public class UserInfo {
	private String userid;
	private String openid;
	private String token;
	private String username;
	private String regtime;
	private String timestamp;
	private String deepattatch;
	private boolean showUserIDLog;

	/**
	 * Returns an empty string for a null info, and otherwise the stored userid, which may be null.
	 * The debug line is written only after setShowUserIDLog(true).
	 */
	public static String getDeprecatedUserID(UserInfo info) {
		if (info == null) {
			return "";
		}
		if (info.showUserIDLog) {
			Log.d("UserInfo", "userid:" + info.userid);
		}
		return info.userid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getDeepattatch() {
		return deepattatch;
	}

	public void setDeepattatch(String deepattatch) {
		this.deepattatch = deepattatch;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setShowUserIDLog(boolean show) {
		this.showUserIDLog = show;
	}
}
