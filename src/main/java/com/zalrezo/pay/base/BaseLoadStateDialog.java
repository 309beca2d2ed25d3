/*
 * Fixes a full-screen, no-title black theme for every loading page and keeps the context for
 * subclasses, which supply the three state views.
 */
package com.zalrezo.pay.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the account library's full-screen pages that load their content: the subclass names
 * its content view and the views of its failed and empty states.
 */
public abstract class BaseLoadStateDialog extends Dialog {
	protected Context mContext;

	public BaseLoadStateDialog(Context context) {
		// The theme is fixed here, so a subclass cannot choose another one through this
		// constructor.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
	}

	public abstract View getLoadFailedView();

	public abstract View getContentView();

	public abstract View getEmptyView();
}
