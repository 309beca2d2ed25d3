package com.zalrezo.pay.manager;

import com.beltato.supersdk.callback.KPLoginCallBack;

/**
 * The account library's link to its caller: the login listener hears logins and cancels.
 */
public class PayManager {
	private static PayManager instance;
	private KPLoginCallBack loginListener;

	public static PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	public KPLoginCallBack getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(KPLoginCallBack listener) {
		loginListener = listener;
	}
}
