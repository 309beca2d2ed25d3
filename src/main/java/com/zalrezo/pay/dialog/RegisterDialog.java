/*
 * Collects a password and, when that row is shown, a verification code, checks them, and passes
 * them to RegisterApi.register with no account fields. onCreateView finds every widget by resource
 * name and must run before initListener, which makes this dialog the shared click handler; onClick
 * then dispatches on the clicked view's id. A code requested through the refresh view comes back
 * through onCodeResult, which reveals the code row and draws the characters. Cancelling, by
 * tapping outside or by the close button, acts as a tap on the login link when
 * PayConstants.KP_FLB_LOGIN_CANCEL is set.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.widget.CheckView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 用户注册对话框
 */
public final class RegisterDialog extends BaseBlurDialog implements
		View.OnClickListener {

	private CustomText checkCodeInput;
	private LinearLayout checkCodeLayout;
	private CustomText passwordInput;
	private ImageView togglePasswordView;

	private CheckView refreshCodeView;

	private TextView protocolButton;
	private View registerByNameButton;
	private TextView loginLink;
	private CheckBox agreementCheckBox;
	private TextView completeButton;

	/**
	 * Set to the code passed to onCodeResult, then replaced by the typed input whenever the code
	 * row is visible at submit time.
	 */
	private String verifyCode = "";

	private View contentView;

	public RegisterDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_pay_reg_layout");
		// 验证码输入
		checkCodeInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_check_email_code_et");
		// 验证码刷新
		refreshCodeView = (CheckView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_check_email_code_refresh_tv");
		checkCodeLayout = (LinearLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_check_email_code_layout");
		// 密码
		passwordInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_register_pwd_ed");
		// 注册按钮
		completeButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_complete_register_bt");
		togglePasswordView = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_viewPassword_iv");
		// 立即登录
		loginLink = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_reg_textview_login");
		// 用户协议
		agreementCheckBox = (CheckBox) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "allow_checkBox");
		protocolButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "btn_port_tv");

		// Blocks spaces from being typed into the password field.
		CheckUtil.inputFilterSpace(passwordInput);
		// 用户名注册按钮
		registerByNameButton = ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_login_btn_regist");

		// 设置点击空白处是否可取消
		this.setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		// 标记登陆流程的开始方式不是验证码登陆
		KPSDKParams.getInstance(mContext).setBeginWayIsCode(false);
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// 点击空白处消失的时候相当于点击了立即登录
		super.onCancel(dialog);
		if (PayConstants.KP_FLB_LOGIN_CANCEL) {
			// Runs onClick's login branch: this dialog is closed and the combined register and
			// login dialog is shown.
			loginLink.performClick();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		completeButton.setOnClickListener(this);
		loginLink.setOnClickListener(this);
		togglePasswordView.setOnClickListener(this);
		refreshCodeView.setOnClickListener(this);
		protocolButton.setOnClickListener(this);
		registerByNameButton.setOnClickListener(this);

		View close = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "beltato_btn_close");
		// The close button appears only when both flags are true, and it reuses the cancel path
		// instead of dismissing directly.
		if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCancel(null);
				}
			});
		} else {
			close.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeListener() {
		super.removeListener();
		completeButton.setOnClickListener(null);
		loginLink.setOnClickListener(null);
		togglePasswordView.setOnClickListener(null);
		refreshCodeView.setOnClickListener(null);
		protocolButton.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// Branches compare view ids, so each of these widgets needs a distinct id in the layout.
		if (v.getId() == completeButton.getId()) {
			// Checks run in order (agreement, password, then code); the first one that fails shows
			// a toast and stops the registration.
			if (!agreementCheckBox.isChecked()) {
				ToastUtil.showToast("请先同意,示例游戏使用许可及用户协议", mContext);
				return;
			}
			String pwd = passwordInput.getText().toString();
			// 验证密码
			if (CheckUtil.checkpwdValid(pwd)
					&& CheckUtil.isLetterDigitOrChinese(pwd)) {
			} else {
				ToastUtil.showToast("密码长度6~29位, 仅限数字字母", mContext);
				return;
			}

			// The code is required only while its row is visible, which onCodeResult with result 3
			// brings about.
			if (checkCodeLayout.getVisibility() == View.VISIBLE) {
				verifyCode = checkCodeInput.getText().toString();
				if (TextUtils.isEmpty(verifyCode)) {
					ToastUtil.showToast(ReflectResource.getInstance(mContext)
							.getString("beltato_checkcode_is_empty"), mContext);
					return;
				}
			}

			RegisterApi.register(mContext, null, null, pwd, verifyCode);
		} else if (v.getId() == loginLink.getId()) {
			// The register dialog is closed through DialogManager before the login dialog is
			// opened.
			DialogManager.getInstance().closeRegisterDialog();
			DialogManager.getInstance().showRegisterAndLoginDialog(mContext);
		} else if (v.getId() == togglePasswordView.getId()) {
			// Switching from the masked type to plain text shows the password. Any other input
			// type is treated as visible and switches to masked.
			if (passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				togglePasswordView.setImageDrawable(ReflectResource.getInstance(
						mContext).getDrawable("kp_login_icon_pswd_open"));
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				togglePasswordView.setImageDrawable(ReflectResource.getInstance(
						mContext).getDrawable("kp_login_icon_pswd"));
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		} else if (v.getId() == refreshCodeView.getId()) {
			// The progress dialog stays open until onCodeResult closes it for result 0 or 3.
			DialogManager.getInstance().showProgressDialog("", mContext);
			RegisterApi.requestCheckCode(mContext);
		} else if (v.getId() == protocolButton.getId()) {
			DialogManager.getInstance().showAdvertWebDialog(mContext,
					"http://sdk.example/others/protocol.html", "示例游戏使用许可及用户协议");
		} else if (v.getId() == registerByNameButton.getId()) {
			DialogManager.getInstance().showRegisterByNameDialog(mContext);
		}
	}

	/**
	 * Result 0 closes the progress dialog; result 3 shows the code row, stores the code and draws
	 * it; result 2 and any other value leave the views unchanged.
	 */
	public void onCodeResult(int resultCode, String code) {
		switch (resultCode) {
		case 0: // 成功
			DialogManager.getInstance().closeProgressDialog();
			break;
		case 2: // 失败
			break;
		case 3: // 验证码显示
			checkCodeLayout.setVisibility(View.VISIBLE);
			DialogManager.getInstance().closeProgressDialog();
			verifyCode = code;
			// A null or empty code returns early, leaving the row visible with nothing drawn.
			if (!TextUtils.isEmpty(code) && code.length() != 0) {
				int size = code.length();
				String validateStr[] = new String[size];
				for (int i = 0; i < size; i++) {
					// Splits the code into one-character strings, so a code of "a7K" becomes {"a",
					// "7", "K"} for drawCode.
					validateStr[i] = code.substring(i, i + 1);
				}
				refreshCodeView.drawCode(validateStr);
			} else {
				return;
			}
			break;
		}
	}
}
