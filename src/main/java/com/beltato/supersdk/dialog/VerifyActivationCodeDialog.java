/*
 * Activation code prompt. It shows the url as text, passes a trimmed, non-empty code to the
 * listener on commit and reports a cancel to the same listener; DialogManager caches the dialog
 * and closes it.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseDialog;
import com.beltato.supersdk.callback.ActivationCodeListener;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Asks the player for an activation code; url is where the player can get one.
 */
@SuppressLint("ValidFragment")
public class VerifyActivationCodeDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Receives both the submitted code and the cancel event.
	 */
	private final ActivationCodeListener listener;
	/**
	 * Set as the text of kp_activation_url.
	 */
	private final String url;
	private View contentView;
	private EditText codeEdit;
	private View commitButton;

	@SuppressLint("ValidFragment")
	public VerifyActivationCodeDialog(Context context, ActivationCodeListener listener, String url) {
		super(context);
		this.listener = listener;
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		contentView = res.getLayoutView("kp_activation_code");
		// Views are looked up by resource name, so they exist only after onCreateView;
		// initListener uses commitButton and must run after it.
		codeEdit = (EditText) res.getWidgetView(contentView, "kp_activation_code_et");
		commitButton = res.getWidgetView(contentView, "kp_activation_commit");
		((TextView) res.getWidgetView(contentView, "kp_activation_url")).setText(url);
		return contentView;
	}

	@Override
	public void initListener() {
		super.initListener();
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		// Blank or whitespace-only input is ignored and the dialog stays open; this handler never
		// closes the dialog, even for a valid code.
		if (!TextUtils.isEmpty(code)) {
			listener.onCodeSubmitted(code);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a cancel, such as back or an outside tap, reaches onCodeCanceled; a plain dismiss
		// does not.
		super.onCancel(dialog);
		listener.onCodeCanceled();
	}
}
