/*
 * Shows a full-screen blurred dialog with two buttons that reports a yes or no choice to a
 * NewsFloatManager.DialogResultListener and then closes itself. onCreateView looks up the layout
 * and both buttons by resource name, and initListener attaches click handlers to those buttons, so
 * it depends on onCreateView having run first. The back key closes the dialog without reporting
 * any result.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public final class NewsFloatDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {

	private View contentView;
	private View commitButton;
	private View cancelButton;
	/**
	 * May stay null; both click handlers check it before reporting, and the dialog still closes.
	 */
	private NewsFloatManager.DialogResultListener resultListener;

	public void setResultListener(NewsFloatManager.DialogResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public NewsFloatDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_news_float");
		cancelButton = ReflectResource.getInstance(getActivity())
				.getWidgetView(contentView, "kp_btn_cancel");
		commitButton = ReflectResource.getInstance(getActivity())
				.getWidgetView(contentView, "kp_btn_commit");
		// Registered on the dialog itself so that onKey sees hardware key presses while the dialog
		// is showing.
		getDialog().setOnKeyListener(this);
		return contentView;
	}


	@Override
	public void initListener() {
		super.initListener();
		// 取消按钮
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (resultListener != null) {
					resultListener.onResult(false);
				}
				dismiss();
			}
		});

		// 去领取
		commitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (resultListener != null) {
					resultListener.onResult(true);
				}
				dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Resized in onStart, after the window exists, so the dialog covers the whole screen;
			// getDialog can return null when the fragment is not shown as a dialog.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Returning false leaves the key event unconsumed, so default handling still runs after
		// the dismiss.
		return false;
	}

}
