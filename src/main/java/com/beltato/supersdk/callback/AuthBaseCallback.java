/*
 * Keeps the context given at construction. UpgradeCallback reads mContext from its owner to show
 * its dialog.
 */
package com.beltato.supersdk.callback;

import android.content.Context;

/**
 * Told when the components were obtained after a successful auth reply.
 */
public abstract class AuthBaseCallback {
	protected final Context mContext;

	public AuthBaseCallback(Context context) {
		mContext = context;
	}

	public abstract void onAuthPassed();
}
