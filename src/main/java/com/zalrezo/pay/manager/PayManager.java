/*
 * Holds one process-wide instance, created on the first getInstance call, that stores the login
 * listener and the unread-message query callback. Each setter replaces whatever was stored before.
 * Each getter returns null until its setter has run, so the listeners must be set before they are
 * read.
 */
package com.zalrezo.pay.manager;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.zalrezo.pay.callback.QueryMsgCallBack;

/**
 * The account library's link to its caller: the login listener hears logins and cancels; the
 * query callback hears the unread message count.
 */
public class PayManager {
	private static PayManager instance;
	private KPLoginCallBack loginListener;
	private QueryMsgCallBack queryMsgCallBack;

	public static PayManager getInstance() {
		// The instance is created on the first call and reused after that, so every caller sees
		// the same listeners.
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

	public QueryMsgCallBack getQueryMsgCallBack() {
		return queryMsgCallBack;
	}

	public void setQueryMsgCallBack(QueryMsgCallBack callBack) {
		queryMsgCallBack = callBack;
	}
}
