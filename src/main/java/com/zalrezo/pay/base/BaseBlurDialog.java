/*
 * Passes both constructors straight to BaseDialog and adds no fields or methods, giving the
 * library's fragment dialogs one shared base type.
 */
package com.zalrezo.pay.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.beltato.supersdk.base.BaseDialog;

/**
 * Base of the account library's dialog fragments. A dialog made with the no-argument constructor
 * gets mContext when it is attached (BaseDialog.onAttach) or shown with dialogFragmentShow.
 */
@SuppressLint("ValidFragment")
public class BaseBlurDialog extends BaseDialog {
	public BaseBlurDialog() {
	}

	@SuppressLint("ValidFragment")
	public BaseBlurDialog(Context context) {
		super(context);
	}
}
