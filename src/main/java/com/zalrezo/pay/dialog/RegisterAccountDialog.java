/*
 * Registers a new account by username and password. onCreateView looks up every widget by resource
 * name and stores it in a field, and initListener and removeListener then attach this dialog to
 * those fields as the click handler, so onCreateView must run before them. onClick dispatches on
 * view id: the register button validates the inputs, shows a progress dialog and calls
 * RegisterApi.register, while the other views open login, phone registration, a captcha refresh or
 * the protocol page. onRegisterState takes a numbered outcome and either closes the progress
 * dialog, closes this dialog, or reveals the captcha row and draws the code it receives.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CheckView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 用户名注册
 */
public final class RegisterAccountDialog extends BaseBlurDialog implements
        View.OnClickListener {

    /**
     * Root of the inflated layout; initListener searches it again for the close button, which is
     * not kept in a field.
     */
    private View contentView;

    private CustomText accountEdit;
    private CustomText passwordEdit;

    private TextView registerButton;
    private TextView loginTextView;
    private TextView phoneTextView;
    private TextView accountRegisterText;
    private TextView protocolTextView;
    private ImageView passwordStatusIcon;

    private CustomText checkCodeEdit;
    private CheckView checkCodeRefresh;

    private CheckBox agreeCheckBox;

    // 验证码layout
    private LinearLayout checkCodeLayout;
    // 验证码
    private String checkCode = "";

    /**
     * The same flag decides both whether the dialog can be cancelled and whether onCancel
     * redirects to login.
     */
    @SuppressLint("ValidFragment")
    public RegisterAccountDialog(Context context) {
        super(context);
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is loaded by name through ReflectResource, so the inflater and container
        // parameters are not used.
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "pay_reg_account_layout");

        checkCodeEdit = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_check_email_code_et");
        checkCodeRefresh = (CheckView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_check_email_code_refresh_tv");
        checkCodeLayout = (LinearLayout) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_check_email_code_layout");

        accountEdit = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_accout_ed");
        passwordEdit = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_password_ed");

        registerButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_bt");
        loginTextView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_textview_login");
        phoneTextView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_reg_tel");

        passwordStatusIcon = (ImageView) ReflectResource
                .getInstance(mContext).getWidgetView(contentView,
                        "beltato_pay_change_passwd_status");
        accountRegisterText = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "account_key_register");

        agreeCheckBox = (CheckBox) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "allow_checkBox");

        protocolTextView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "btn_port_tv");

        // 过滤空格
        CheckUtil.inputFilterSpace(accountEdit);
        CheckUtil.inputFilterSpace(passwordEdit);

        // Clears any code left from an earlier view, so a fresh view does not send a stale captcha
        // with its first registration.
        checkCode = "";

        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            // performClick runs whatever listener is set on loginTextView, which after
            // initListener is this dialog, so cancelling takes the same login path as tapping the
            // login link.
            loginTextView.performClick();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        registerButton.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);
        passwordStatusIcon.setOnClickListener(this);
        checkCodeRefresh.setOnClickListener(this);
        accountRegisterText.setOnClickListener(this);
        protocolTextView.setOnClickListener(this);
        View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(
                contentView, "beltato_btn_close");
        // The close button is shown and wired only when both flags are true; otherwise it is
        // hidden and has no listener.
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
        // Detaches the seven views registered in initListener; the close button's listener is left
        // in place.
        registerButton.setOnClickListener(null);
        loginTextView.setOnClickListener(null);
        phoneTextView.setOnClickListener(null);
        passwordStatusIcon.setOnClickListener(null);
        checkCodeRefresh.setOnClickListener(null);
        accountRegisterText.setOnClickListener(null);
        protocolTextView.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Branches are chosen by comparing ids, so each widget needs a distinct id; if two shared
        // one, the first matching branch would always win.
        if (v.getId() == registerButton.getId()) {
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToast("请先同意,示例游戏使用许可及用户协议", mContext);
                return;
            }
            String account = accountEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String validateStatus = null;

            // The checks run in order and the first failure wins. For example, account "abc" with
            // an empty password reports the account as too short and never checks the password.
            if (account.equals("")) {
                validateStatus = "账号不能为空";
            } else {
                int length = CheckUtil.length(account);
                if (length < 6)
                    validateStatus = "账号太短";
                else if (length > 20)
                    validateStatus = "账号太长";
                else if (account.contains(" ") || account.contains(":"))
                    validateStatus = "账号不合法";
                else if (!CheckUtil.checkUserNameValid(account))
                    validateStatus = "账号只能是6-20位字母、数字或中文";
                else if (TextUtils.isEmpty(password))
                    validateStatus = "密码不能为空";
                else if (!CheckUtil.checkpwdValid(password))
                    validateStatus = "密码长度为6-29位";
            }
            if (TextUtils.isEmpty(validateStatus)) {
                // The captcha is only required once onRegisterState state 3 has made its row
                // visible. Until then checkCode keeps the empty value set in onCreateView.
                if (checkCodeLayout.getVisibility() == View.VISIBLE) {
                    checkCode = checkCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(checkCode)) {
                        ToastUtil.showToast(
                                ReflectResource.getInstance(mContext).getString(
                                        "beltato_checkcode_is_empty"), mContext);
                        return;
                    }
                }
                // The progress dialog opened here is closed only through onRegisterState states 0,
                // 1 and 3; state 2 leaves it open.
                DialogManager.getInstance().showProgressDialog("", mContext);
                UserStatsParams
                        .saveReyunAct(UserStatsParams.ReyunAct.REGIST_USERNAME);
                // The username goes in the second argument and the phone slot is null, the reverse
                // of RegisterPhoneDialog's call.
                RegisterApi.register(mContext, account, null,
                        password, checkCode);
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
        } else if (v.getId() == loginTextView.getId()) {
            UserUtil.userloginByTel(mContext);
        } else if (v.getId() == phoneTextView.getId()) {
            UserStatsParams.getUserStatsParams(mContext).saveUserAct(
                    UserStatsParams.UserAct.BTN_REGIST_USEPHONE);
            DialogManager.getInstance().showRegisterByTelDialog(mContext, true);
        } else if (v.getId() == checkCodeRefresh.getId()) {
            // The shown path that closes this progress dialog and redraws the code is
            // onRegisterState state 3.
            DialogManager.getInstance().showProgressDialog("", mContext);
            RegisterApi.requestCheckCode(mContext);
        } else if (v.getId() == accountRegisterText.getId()) {
            DialogManager.getInstance().showRegisterDialog(mContext);
        } else if (v.getId() == protocolTextView.getId()) {
            DialogManager.getInstance().showAdvertWebDialog(mContext,
                    "http://sdk.gamehub.example/others/protocol.html",
                    "示例游戏使用许可及用户协议");
        }
    }

    /**
     * State 0 only closes the progress dialog, 1 also closes this dialog, 2 does nothing, and 3
     * shows and draws a captcha; any other value is ignored.
     */
    public void onRegisterState(int state, String arg) {
        switch (state) {
        case 0:
            DialogManager.getInstance().closeProgressDialog();
            break;
        case 1:
            DialogManager.getInstance().closeProgressDialog();
            DialogManager.getInstance().closeRegisterByNameDialog();
            break;
        case 2:
            break;
        case 3:
            // 显示验证码
            checkCodeLayout.setVisibility(View.VISIBLE);
            DialogManager.getInstance().closeProgressDialog();
            // checkCode is set to the received code here, but the register click replaces it with
            // the user's typed text before sending.
            checkCode = arg;
            if (TextUtils.isEmpty(arg) || arg.length() == 0) {
                return;
            }
            // Splits the code into one-character strings for drawCode; for example "a7K2" becomes
            // "a", "7", "K", "2".
            String[] chars = new String[arg.length()];
            for (int i = 0; i < arg.length(); i++) {
                chars[i] = arg.substring(i, i + 1);
            }
            checkCodeRefresh.drawCode(chars);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is assigned only in onCreateView, so it is still null if the view was never
        // created.
        if (checkCodeRefresh != null) {
            checkCodeRefresh.recycleResource();
        }
    }

}
