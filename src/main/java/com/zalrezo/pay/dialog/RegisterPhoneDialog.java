/*
 * Registers a new account with a phone number, an SMS-style check code and a password. Widgets are
 * looked up by resource name in onCreateView, and initListener and removeListener attach and
 * detach this dialog as their click handler. Tapping register validates the phone, code and
 * password in order and calls RegisterApi.register with the phone in the third argument. The
 * get-code view starts its TimeTextView and asks LoginManager for a code. onRegisterState closes
 * the progress dialog or this dialog, or stops that timer. loginByTel chooses which login flow the
 * return link opens.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public final class RegisterPhoneDialog extends BaseBlurDialog implements
        View.OnClickListener {

    /**
     * Defaults to true; when false, returning to login opens the username login instead of the
     * phone login.
     */
    private boolean loginByTel = true;

    @SuppressLint("ValidFragment")
    public RegisterPhoneDialog(Context context) {
        super(context);
        // The same flag also makes onCancel redirect through the return-to-login link.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
    }

    public void setLoginByTel(boolean loginByTel) {
        this.loginByTel = loginByTel;
    }

    private View contentView;

    private CustomText accountEdit;
    private CustomText passwordEdit;

    private ImageView passwordStatusIcon;

    private CustomText checkCodeEdit;
    private TimeTextView getCodeTimeText;

    private TextView registerButton;
    private TextView returnLoginText;
    private TextView accountTextView;
    private TextView protocolTextView;

    private CheckBox agreeCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Loaded by name through ReflectResource; the inflater and container parameters are not
        // used.
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "pay_reg_tel_layout");

        accountEdit = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_accout_ed");
        passwordEdit = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_password_ed");

        passwordStatusIcon = (ImageView) ReflectResource
                .getInstance(mContext).getWidgetView(contentView,
                        "beltato_pay_change_passwd_status");
        checkCodeEdit = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_checkcode_ed");
        getCodeTimeText = (TimeTextView) ReflectResource
                .getInstance(mContext).getWidgetView(contentView,
                        "beltato_pay_reg_get_checkcode");

        registerButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_bt");
        returnLoginText = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_return_login");
        accountTextView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_account");
        agreeCheckBox = (CheckBox) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "allow_checkBox");

        protocolTextView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "btn_port_tv");

        // 过滤空格
        CheckUtil.inputFilterSpace(checkCodeEdit);
        CheckUtil.inputFilterSpace(passwordEdit);

        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            // performClick runs the listener set in initListener, so cancelling closes this dialog
            // and opens the login chosen by loginByTel.
            returnLoginText.performClick();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        registerButton.setOnClickListener(this);
        returnLoginText.setOnClickListener(this);
        accountTextView.setOnClickListener(this);
        getCodeTimeText.setOnClickListener(this);
        passwordStatusIcon.setOnClickListener(this);
        protocolTextView.setOnClickListener(this);
        View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(
                contentView, "beltato_btn_close");
        // The close button appears only when both flags are true; otherwise it is hidden without a
        // listener.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN
                && PayConstants.KP_FLB_LOGIN_CANCEL) {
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
        // Clears the six listeners set in initListener; the close button keeps its anonymous
        // listener.
        registerButton.setOnClickListener(null);
        returnLoginText.setOnClickListener(null);
        accountTextView.setOnClickListener(null);
        getCodeTimeText.setOnClickListener(null);
        passwordStatusIcon.setOnClickListener(null);
        protocolTextView.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == registerButton.getId()) {
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToast("请先同意,示例游戏使用许可及用户协议", mContext);
                return;
            }
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String checkCodeStr = checkCodeEdit.getText().toString();
            String validateStatus = null;

            // The first failing check wins. For example, a valid phone with an empty code reports
            // the missing code even if the password is also empty.
            if (account.equals("")) {
                validateStatus = "账号不能为空";
            } else if (!CheckUtil.isPhoneNumberValid(account)) {
                validateStatus = "您的手机号输入格式有误，请重新输入";
            } else if (TextUtils.isEmpty(checkCodeStr)) {
                validateStatus = "验证码不能为空";
            } else if (TextUtils.isEmpty(password)) {
                validateStatus = "密码不能为空";
            } else if (!CheckUtil.checkpwdValid(password)) {
                validateStatus = "密码长度为6-29位";
            }
            if (TextUtils.isEmpty(validateStatus)) {
                DialogManager.getInstance().showProgressDialog("", mContext);
                // The name argument is null and the phone fills the third slot, the reverse of
                // RegisterAccountDialog's call.
                RegisterApi.register(mContext, null, account,
                        password, checkCodeStr);
            } else {
                ToastUtil.showToast(validateStatus, mContext);
            }
        } else if (v.getId() == passwordStatusIcon.getId()) {
            // Any input type other than the masked one falls into the else branch and becomes
            // masked.
            if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordStatusIcon.setImageDrawable(ReflectResource
                        .getInstance(mContext).getDrawable(
                                "kp_login_icon_pswd_open"));
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);

            } else {
                passwordStatusIcon.setImageDrawable(ReflectResource
                        .getInstance(mContext).getDrawable(
                                "kp_login_icon_pswd"));
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (v.getId() == accountTextView.getId()) {
            UserStatsParams.getUserStatsParams(mContext).saveUserAct(
                    UserStatsParams.UserAct.BTN_REGIST_USENAME);
            DialogManager.getInstance().showRegisterByNameDialog(mContext);
        } else if (v.getId() == getCodeTimeText.getId()) {
            // The number is validated before beginRun, so an invalid number neither starts the
            // TimeTextView nor sends a request.
            String tel = accountEdit.getText().toString();
            if (CheckUtil.isPhoneNumberValid(tel)) {
                getCodeTimeText.beginRun();
                LoginManager.getInstance().requestCheckCode(mContext, tel, 1,
                        "RegisterByTelDialog");
            } else {
                ToastUtil.showToast("您的手机号输入格式有误，请重新输入", mContext);
            }
        } else if (v.getId() == returnLoginText.getId()) {
            // This dialog closes before the login flow opens, so the two are not shown together.
            DialogManager.getInstance().closeRegisterByTelDialog();
            if (loginByTel) {
                UserUtil.userloginByTel(mContext);
            } else {
                UserUtil.userloginByName(mContext);
            }
        } else if (v.getId() == protocolTextView.getId()) {
            DialogManager.getInstance().showAdvertWebDialog(mContext,
                    "http://sdk.gamehub.example/others/protocol.html",
                    "示例游戏使用许可及用户协议");
        }
    }

    /**
     * State 0 closes the progress dialog, 1 also closes this dialog, 3 stops the code timer, and 2
     * or any other value does nothing.
     */
    public void onRegisterState(int state) {
        switch (state) {
        case 0:
            DialogManager.getInstance().closeProgressDialog();
            break;
        case 1:
            DialogManager.getInstance().closeProgressDialog();
            DialogManager.getInstance().closeRegisterByTelDialog();
            break;
        case 2:
            break;
        case 3:
            // Unlike RegisterAccountDialog, state 3 here does not close the progress dialog.
            getCodeTimeText.stopRun();
            break;
        default:
            break;
        }
    }

}
