/*
 * Adds nothing to EditText except the (Context, AttributeSet) constructor that layout inflation
 * calls.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input box of the account dialogs.
 */
public class CustomText extends EditText {
	public CustomText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
