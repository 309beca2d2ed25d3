/*
 * Receives the whole reply wrapper; checking its code and reading the count is left to the
 * implementer.
 */
package com.zalrezo.pay.callback;

import com.beltato.supersdk.model.response.ResultWrapper;

/**
 * Hears the reply to the unread messages query (its data: {"count": n}), unchecked.
 */
public interface QueryMsgCallBack {
	void onQuerySuccess(ResultWrapper result);
}
