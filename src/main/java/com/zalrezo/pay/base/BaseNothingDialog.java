/*
 * Wraps a default-themed Dialog and keeps its context in mContext for subclasses.
 */
package com.zalrezo.pay.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the account library's plain dialogs.
 */
public class BaseNothingDialog extends Dialog {
	protected Context mContext;

	public BaseNothingDialog(Context context) {
		super(context);
		mContext = context;
	}
}
