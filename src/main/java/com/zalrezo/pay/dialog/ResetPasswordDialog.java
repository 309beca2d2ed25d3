/*
 * Collects a new password twice and submits it to the password-recovery call that matches how the
 * user was verified. The caller must set verifyType, account and code through the setters before
 * submit is pressed, because onClick reads them directly and calls equals on verifyType. Every way
 * of closing ends on the same path, which closes this dialog and returns to phone login. That
 * covers the top close button, the optional bottom close button and cancel.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 重置密码页面
 */
public final class ResetPasswordDialog extends BaseBlurDialog implements View.OnClickListener {
	/**
	 * 内容视图
	 */
	private View contentView;
	/**
	 * 关闭按钮
	 */
	private TextView closeButton;

	/**
	 * 输入密码
	 */
	private CustomText passwordEdit;

	/**
	 * 重复密码
	 */
	private CustomText passwordCheckEdit;

	/**
	 * 完成
	 */
	private TextView submitButton;

	/**
	 * 验证类型
	 */
	private String verifyType;

	private String account;

	private String code;

	/**
	 * Expected values are "CheckEmailDialog" or "CheckTelDialog"; any other string makes submit do
	 * nothing after validation.
	 */
	public void setVerifyType(String verifyType) {
		this.verifyType = verifyType;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ResetPasswordDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_find_edit_pwd_layout");

		closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_close");
		passwordEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_findpwd_pwd_ed");
		passwordCheckEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_findpwd_pwd_check_ed");
		submitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_complete_check_bt");

		// 设置输入过滤
		CheckUtil.inputFilterSpace(passwordEdit);
		CheckUtil.inputFilterSpace(passwordCheckEdit);

		// The dialog is cancelable only when login cancel is allowed; onCancel checks the same
		// flag.
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (PayConstants.KP_FLB_LOGIN_CANCEL) {
			// Cancel becomes a click on the close button, so it shares the
			// close-and-return-to-login branch in onClick.
			closeButton.performClick();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		//关闭按钮
		View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
		if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCancel(null);
				}
			});
		} else {
			closeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeListener() {
		super.removeListener();
		closeButton.setOnClickListener(null);
		submitButton.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == closeButton.getId()) {
			DialogManager.getInstance().closeChangePasswdDialog();
			// 创建登陆页面
			UserUtil.userloginByTel(mContext);
		} else if (v.getId() == submitButton.getId()) {
			String password1 = passwordEdit.getText().toString();
			String password2 = passwordCheckEdit.getText().toString();

			// Checks run in order and stop at the first failure: empty, then mismatch, then
			// CheckUtil.checkpwdValid on both entries. Example: "abc123" typed twice passes the
			// first two checks and then depends on checkpwdValid, while "abc123" and "abc124" stop
			// at the mismatch toast.
			if (TextUtils.isEmpty(password1)) {
				ToastUtil.showToast("密码不能为空", mContext);
				return;
			} else if (!password1.equals(password2)) {
				ToastUtil.showToast("两次密码不一致，请重新输入", mContext);
				return;
			} else if (!CheckUtil.checkpwdValid(password1) || !CheckUtil.checkpwdValid(password2)) {
				ToastUtil.showToast("密码长度为6-29位", mContext);
				return;
			} else if (verifyType.equals("CheckEmailDialog")) {
				LoginManager.getInstance().findPasswordByEmail(mContext, account, code, password1, "CheckEmailDialog");
			} else if (verifyType.equals("CheckTelDialog")) {
				LoginManager.getInstance().findPasswordByTel(mContext, account, code, password1);
			}
		}

	}
}
