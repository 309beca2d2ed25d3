/*
 * Rejects only a null reply. Any parsed reply passes whatever its code, and the context is not
 * used.
 */
package com.beltato.supersdk.utils;

import android.content.Context;

import com.beltato.supersdk.model.response.ResultWrapper;

public class CheckUtil {
	/**
	 * A reply that could not be parsed at all is dropped.
	 */
	public static boolean checkCode(ResultWrapper result, Context context) {
		if (result == null) {
			LogUtil.e("reply could not be parsed");
			return false;
		}
		return true;
	}
}
