/*
 * Keeps the float view component created from config id "6" and forwards show and close to it. Its
 * static checks validate a platform reply by comparing the reply's sign with an MD5 of the data
 * text joined to KPSuperConstants.TAG_ID.
 */
package com.beltato.supersdk.floatview;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.face.IFloatView;
import com.beltato.supersdk.manager.ConfigHolder;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.MD5Util;

/**
 * Shows and closes the channel's float view, and checks platform replies: their data must carry
 * the sign MD5(data + SecretKey).
 */
public class FloatViewManager {
	private static FloatViewManager instance;
	/**
	 * Null until init runs, or when the config names no component "6"; show and close then do
	 * nothing.
	 */
	private IFloatView floatView;

	public static FloatViewManager getInstance() {
		if (instance == null) {
			instance = new FloatViewManager();
		}
		return instance;
	}

	public void init() {
		floatView = (IFloatView) ConfigHolder.getInstance().getComponent("6");
	}

	public void showFloatView(Context context) {
		if (floatView != null) {
			floatView.showFloatView(context);
		}
	}

	public void closeFloatView(Context context) {
		if (floatView != null) {
			floatView.closeFloatView(context);
		}
	}

	/** True when the reply has no data or its data carries a valid sign. */
	public static boolean checkData(ResultWrapper result) {
		if (result == null) {
			return false;
		}
		if (result.getData() == null) {
			return true;
		}
		// The data and TAG_ID are joined as text before hashing; "" + getSign() turns a null sign
		// into the text "null", and the comparison ignores letter case.
		return MD5Util.MD5(result.getData() + KPSuperConstants.TAG_ID).equalsIgnoreCase("" + result.getSign());
	}

	/** A successful reply (code 1) with checked data. */
	public static boolean checkSuccess(ResultWrapper result) {
		// The null check comes first so getCode never runs on null, and the sign is checked only
		// once the code is 1.
		return result != null && result.getCode() == 1 && checkData(result);
	}

	public static boolean handleResult(ResultWrapper result) {
		return checkSuccess(result);
	}
}
