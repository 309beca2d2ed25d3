/*
 * Collects an account and a code and only passes them on; it never checks the code with the
 * server. Both buttons share onClick, which first requires a non-empty account and, in phone mode,
 * a valid phone number. The get-code button then starts its countdown and asks LoginManager for a
 * code. The next button also needs a non-empty code and swaps this dialog for the reset screen
 * through DialogManager.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;

/**
 * 找回密码: the account and the code sent to it, then ResetPasswordDialog. verifyType
 * "CheckTelDialog": the account is a phone and gets an SMS code; "CheckEmailDialog": the account
 * (name or e-mail address) gets a code by e-mail.
 */
@SuppressLint("ValidFragment")
public final class CheckCodeDialog extends BaseBlurDialog implements View.OnClickListener {
	private final String verifyType;
	private final String hint;
	private CustomText accountEdit;
	private CustomText codeEdit;
	private TimeTextView getCodeButton;
	private TextView nextButton;

	public CheckCodeDialog(Context context, String verifyType, String hint) {
		super(context);
		this.verifyType = verifyType;
		this.hint = hint;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are looked up by resource name through ReflectResource, so the layout and these
		// ids must exist under exactly these names.
		View contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_check_code_layout");
		accountEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_account_ed");
		codeEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_code_ed");
		getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_get_code");
		nextButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_next_bt");
		// The same hint is reused as the toast for an empty account.
		accountEdit.setHint(hint);
		CheckUtil.inputFilterSpace(accountEdit);
		CheckUtil.inputFilterSpace(codeEdit);
		return contentView;
	}

	@Override
	public void initListener() {
		super.initListener();
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account = accountEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Any verifyType other than "CheckTelDialog" is treated as e-mail mode.
		boolean byTel = "CheckTelDialog".equals(verifyType);
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showToast(hint, mContext);
		} else if (byTel && !CheckUtil.isPhoneNumberValid(account)) {
			ToastUtil.showToast("您的手机号输入格式有误，请重新输入", mContext);
		} else if (v.getId() == getCodeButton.getId()) {
			getCodeButton.beginRun();
			if (byTel) {
				// Type 2 asks for a password-reset code, and verifyType is passed as from.
				LoginManager.getInstance().requestCheckCode(mContext, account, 2, verifyType);
			} else {
				LoginManager.getInstance().sendEmailCode(mContext, account);
			}
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast("验证码不能为空", mContext);
		} else {
			// Closing first drops the cached instance, so the next find-password entry builds a
			// fresh one.
			DialogManager.getInstance().closeCheckCodeDialog();
			DialogManager.getInstance().showChangePasswdDialog(mContext, verifyType, account, code);
		}
	}
}
