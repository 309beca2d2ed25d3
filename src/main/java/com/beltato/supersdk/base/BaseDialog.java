/*
 * Subclasses override initListener and removeListener to hook and unhook their views. The base
 * calls them from onViewCreated and onDestroyView, so the hooks live as long as the view.
 */
package com.beltato.supersdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's dialogs: a DialogFragment shown on the activity in mContext. initListener runs
 * once the views and the dialog exist, removeListener when the views go away.
 */
@SuppressLint("ValidFragment")
public class BaseDialog extends DialogFragment {
	protected Context mContext;

	public BaseDialog() {
	}

	@SuppressLint("ValidFragment")
	public BaseDialog(Context context) {
		mContext = context;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A context given earlier is kept. onAttach fills it only when none was given, as with the
		// no-argument constructor.
		if (mContext == null) {
			mContext = context;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListener();
	}

	@Override
	public void onDestroyView() {
		removeListener();
		super.onDestroyView();
	}

	public void initListener() {
	}

	public void removeListener() {
	}

	public void customShow() {
		// mContext must be an Activity or the cast throws. The class name doubles as the fragment
		// tag.
		show(((Activity) mContext).getFragmentManager(), getClass().getSimpleName());
	}

	/** Shows the dialog on the activity given as context. */
	public void dialogFragmentShow(Context context) {
		mContext = context;
		customShow();
	}

	public void customDismiss() {
		dismissAllowingStateLoss();
	}
}
