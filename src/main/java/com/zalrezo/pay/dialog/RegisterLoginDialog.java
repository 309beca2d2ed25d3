/*
 * Shows a phone-number sign-up and sign-in form that logs in either with an SMS code or with a
 * password saved for the last phone account. onCreateView inflates the layout, looks up every
 * widget and pre-fills the number and a masked code field when a stored password decodes.
 * initListener then attaches the click and text listeners, and removeListener detaches the click
 * ones. The hasSavedAccount flag links these steps. It becomes true only after a saved password is
 * found, and any edit or code request clears it, which decides in onClick between saved-password
 * login and code login.
 */
package com.zalrezo.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltato.supersdk.utils.DesUtil;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.PayManager;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 手机号验证码注册、登录页面
 */
public final class RegisterLoginDialog extends BaseBlurDialog implements View.OnClickListener {
	/**
	 * 内容视图
	 */
	private View contentView;
	/**
	 * 手机号
	 */
	private CustomText accountEdit;

	/**
	 * 验证码
	 */
	private CustomText codeEdit;

	/**
	 * 获取验证码
	 */
	private TimeTextView getCodeButton;

	/**
	 * 注册
	 */
	private TextView registerButton;
	/**
	 * 协议选框
	 */
	private CheckBox agreementCheckBox;
	/**
	 * 协议按钮
	 */
	private TextView protocolButton;

	/**
	 * 去登录
	 */
	private View loginLink;

	/**
	 * 去注册
	 */
	private View registerLink;

	/**
	 * 是否存在已保存的账号
	 */
	private boolean hasSavedAccount = false;

	/**
	 * 保存的密码 （原密码进行了加密处理，程序直接使用的是密码）
	 */
	private String savedPassword = "";

	/**
	 * Cancelability follows PayConstants.KP_FLB_LOGIN_CANCEL, the same flag that gates the cancel
	 * callback in onCancel and the close button in initListener.
	 */
	public RegisterLoginDialog(Context context) {
		super(context);
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_reg_and_login");

		accountEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_accout_ed");
		codeEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_checkcode_ed");
		getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_get_checkcode");
		registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_bt");
		agreementCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(contentView, "allow_checkBox");
		protocolButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_port_tv");
		loginLink = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_textview_login");
		registerLink = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_btn_regist");

		// 设置输入过滤
		CheckUtil.inputFilterSpace(codeEdit);

		// 读取本地保存的已注册手机号以及密码
		String account = AccountStore.getLastPhoneAccount(mContext);
		// The stored password is read only when the saved account passes the phone format check; a
		// decode exception is swallowed and leaves the code field empty and hasSavedAccount false.
		if (CheckUtil.isPhoneNumberValid(account)) {
			accountEdit.setText(account);
			try {
				String pwdstr = DesUtil.decode(AccountStore.getPhonePassword(account, mContext));
				if (!TextUtils.isEmpty(pwdstr)) {
					savedPassword = pwdstr;
					// The asterisks are only a placeholder: the saved branch in onClick sends
					// savedPassword and never reads this field's text.
					codeEdit.setText("****");
					hasSavedAccount = true;
				}
			} catch (Exception e) {

			}
		}

		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only when cancel is allowed and a login listener is registered: the name and all-way
		// login dialogs are closed first, then the listener gets onLoginCanceled. Without a
		// listener nothing beyond the base cancel happens.
		if (PayConstants.KP_FLB_LOGIN_CANCEL) {
			if (PayManager.getInstance().getLoginListener() != null) {
				DialogManager.getInstance().closeLoginByNameDialog();
				DialogManager.getInstance().closeLoginAllWayDialog();
				PayManager.getInstance().getLoginListener().onLoginCanceled();
			}
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		registerButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		protocolButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		registerLink.setOnClickListener(this);

		//关闭按钮
		View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
		// The close button appears only when both flags are true; it routes through
		// onCancel(null), so it follows the same path as a user cancel.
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

		// 验证码或手机号输入框内容改变
		TextWatcher inputChanged = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the number or code means the form no longer shows the saved
				// account, so the next register tap must validate the input and take the code
				// path.
				hasSavedAccount = false;
			}
		};
		codeEdit.addTextChangedListener(inputChanged);
		accountEdit.addTextChangedListener(inputChanged);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		registerButton.setOnClickListener(null);
		registerLink.setOnClickListener(null);
		loginLink.setOnClickListener(null);
		getCodeButton.setOnClickListener(null);
		protocolButton.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == registerButton.getId()) // 注册
		{
			// The agreement box must be ticked before either login path runs.
			if (!agreementCheckBox.isChecked()) {
				ToastUtil.showToast("请先同意,星河游戏使用许可及用户协议", mContext);
				return;
			}
			KPSDKParams.getInstance(mContext).setBeginWayIsCode(true);
			// Code path. Example: a valid phone with code "123456" passes both rounds of checks; a
			// five-character code passes the first round but fails the six-length check, which
			// shows a toast and closes the progress dialog.
			if (!hasSavedAccount) // 仍然为用户手动输入，需要通过校验
			{
				// 弹出等待框
				DialogManager.getInstance().showProgressDialog("", mContext);

				String registerPhone = accountEdit.getText().toString();
				String checkcode = codeEdit.getText().toString();
				// error stays null when all three checks pass, and TextUtils.isEmpty(null) is
				// true, so a null error means the input is acceptable.
				String error = null;
				// 判断输入是否正常
				if (registerPhone.equals("")) {
					error = "账号不能为空";
				} else if (!CheckUtil.isPhoneNumberValid(registerPhone)) {
					error = "您的手机号输入格式有误，请重新输入";
				} else if (TextUtils.isEmpty(checkcode)) {
					error = "验证码不能为空";
				}
				if (!TextUtils.isEmpty(error)) {

					// 有错误，弹出提示框
					ToastUtil.showToast(error, mContext);

					// 关闭等待框
					DialogManager.getInstance().closeProgressDialog();
				} else {

					// 手机号验证码登录
					PayConstants.LOGIN_ACCOUNT = registerPhone;

					Activity activity = getActivity();
					boolean valid = false;
					if (registerPhone.equals("")) {
						ToastUtil.showToast(ReflectResource.getInstance(activity).getString("beltato_msg_account_is_null"), activity);
					} else if (CheckUtil.length(registerPhone) == 0) {
						ToastUtil.showToast(ReflectResource.getInstance(activity).getString("beltato_check_username_valid"), activity);
					} else if (checkcode != null && checkcode.length() == 6) {
						valid = true;
					} else {
						ToastUtil.showToast("验证码格式错误", activity);
					}
					if (valid) {
						DialogManager.getInstance().showProgressDialog("", activity);
						DialogManager.getInstance().closeRegisterDialog();
						DialogManager.getInstance().closeRegisterByNameDialog();
						DialogManager.getInstance().closeRegisterByTelDialog();
						DialogManager.getInstance().showLoginLoadingDialogForCode(activity, registerPhone, checkcode);
					} else {
						// 关闭等待框
						DialogManager.getInstance().closeProgressDialog();
					}
				}
			} else // 此账号经过验证有效！
			{
				// Saved-account path: the register dialogs close, then loginByPassword is given
				// the decoded savedPassword rather than the masked field text.
				DialogManager.getInstance().closeRegisterDialog();
				DialogManager.getInstance().closeRegisterByNameDialog();
				DialogManager.getInstance().closeRegisterByTelDialog();
				// 有效账号密码登录
				LoginManager.getInstance().loginByPassword(mContext, "" + accountEdit.getText(), savedPassword);
			}
		} else if (v.getId() == getCodeButton.getId()) {
			// 清除验证码输入框信息
			// 清除输入验证码标识
			codeEdit.setText("");
			// Requesting a new code empties the code field and drops the saved-account state, so
			// the next register tap takes the code path. The countdown and the request start only
			// for a valid number.
			hasSavedAccount = false;
			String phone = accountEdit.getText().toString();
			if (CheckUtil.isPhoneNumberValid(phone)) {
				// 光标获得焦点
				codeEdit.requestFocus();
				// 开始倒计时
				getCodeButton.beginRun();
				// 发送验证码
				LoginManager.getInstance().requestCheckCode(mContext, phone, 0, "RegisterByTelDialog");
			} else {
				ToastUtil.showToast("您的手机号输入格式有误，请重新输入", mContext);
				accountEdit.requestFocus();
			}
		} else if (v.getId() == loginLink.getId()) // 去登录
		{
			// 关闭注册页
			DialogManager.getInstance().closeRegisterAndLoginDialog();
			// 弹出登录页面
			DialogManager.getInstance().showLoginAllWayDialog(mContext);
		} else if (v.getId() == protocolButton.getId()) {
			// 使用许可及用户协议
			DialogManager.getInstance().showAdvertWebDialog(mContext, "http://sdk.paysdk.example/others/protocol.html", "星河游戏使用许可及用户协议");
		} else if (v.getId() == registerLink.getId()) {
			// Opens the register dialog first, then closes this one.
			DialogManager.getInstance().showRegisterDialog(mContext);
			DialogManager.getInstance().closeRegisterAndLoginDialog();
		}
	}
}
