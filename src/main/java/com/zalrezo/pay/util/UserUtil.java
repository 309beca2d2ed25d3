/*
 * Static fields hold the session, so it lasts as long as the process and every caller shares it.
 * The login methods only open dialogs through DialogManager. getLoginResult stays null until
 * setLoginResult is called once a login completes.
 */
package com.zalrezo.pay.util;

import android.content.Context;

import com.beltato.supersdk.model.UserInfo;
import com.zalrezo.pay.manager.DialogManager;

/**
 * The account library's session: the logged-in user (null before a login), the unread message
 * count, and the way to the phone or name login.
 */
public class UserUtil {
	private static UserInfo loginResult;
	private static int msgCount;

	/** Opens the phone login (SMS code, or the saved phone account's password). */
	public static void userloginByTel(Context context) {
		DialogManager.getInstance().showRegisterAndLoginDialog(context);
	}

	public static void userloginByName(Context context) {
		DialogManager.getInstance().showLoginByNameDialog(context);
	}

	public static UserInfo getLoginResult() {
		return loginResult;
	}

	public static void setLoginResult(UserInfo info) {
		loginResult = info;
	}

	public static void setMsgCount(int count) {
		msgCount = count;
	}
}
