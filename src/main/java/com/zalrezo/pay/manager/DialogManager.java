/*
 * Keeps one field per account dialog and routes fragment dialogs through two helpers. show removes
 * an instance still attached to a fragment manager and flushes that removal before showing it.
 * close dismisses only an attached instance, and each close method then nulls its field. Most show
 * methods reuse the cached instance and only refresh its data, while the login-all-way, check-code
 * and voucher-list dialogs are rebuilt on every show. The progress, web, history and
 * register-success dialogs stay outside the fragment helpers.
 */
package com.zalrezo.pay.manager;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;

import com.beltato.supersdk.base.BaseDialog;
import com.zalrezo.pay.adapter.VoucherAdapter;
import com.zalrezo.pay.adapter.request.RequestHelper;
import com.zalrezo.pay.callback.request.VoucherCallback;
import com.zalrezo.pay.dialog.CheckCodeDialog;
import com.zalrezo.pay.dialog.LoginAllWayDialog;
import com.zalrezo.pay.dialog.LoginByNameDialog;
import com.zalrezo.pay.dialog.RegisterAccountDialog;
import com.zalrezo.pay.dialog.RegisterDialog;
import com.zalrezo.pay.dialog.RegisterLoginDialog;
import com.zalrezo.pay.dialog.RegisterPhoneDialog;
import com.zalrezo.pay.dialog.RegisterSuccessDialog;
import com.zalrezo.pay.dialog.ResetPasswordDialog;
import com.zalrezo.pay.model.BaseResult;
import com.zalrezo.pay.model.CurrentPage;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.ui.voucher.VoucherListDialog;
import com.zalrezo.pay.util.UserStatsParams;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows and closes the account library's dialogs. Each dialog is cached once shown: showing it
 * again dismisses and re-shows the same instance, closing it drops it. The register getters give
 * the open dialog or null.
 */
public class DialogManager {
	/**
	 * Created lazily by getInstance without locking; every dialog field lives on this one
	 * instance.
	 */
	private static DialogManager instance;
	/**
	 * Built by showProgressDialog and nulled by closeProgressDialog, so a new message needs a
	 * close in between.
	 */
	private ProgressDialog progressDialog;
	private LoginAllWayDialog loginAllWayDialog;
	private LoginByNameDialog loginByNameDialog;
	private RegisterDialog registerDialog;
	private RegisterLoginDialog registerLoginDialog;
	private RegisterAccountDialog registerAccountDialog;
	private RegisterPhoneDialog registerPhoneDialog;
	private ResetPasswordDialog resetPasswordDialog;
	private CheckCodeDialog checkCodeDialog;
	private RegisterSuccessDialog registerSuccessDialog;
	private VoucherListDialog myVouchersDialog;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/** A shown dialog is removed first, so that showing it again builds it anew. */
	private static void show(BaseDialog dialog, Context context) {
		// A fragment's manager is null while it is not added, so null here means the dialog is not
		// showing.
		FragmentManager manager = dialog.getFragmentManager();
		if (manager != null) {
			dialog.customDismiss();
			// Applies the queued removal now, so the show that follows does not meet the same
			// fragment still added.
			manager.executePendingTransactions();
		}
		dialog.dialogFragmentShow(context);
	}

	private static void close(BaseDialog dialog) {
		// A null field or a dialog not added is skipped, so a second close does nothing.
		if (dialog != null && dialog.getFragmentManager() != null) {
			dialog.customDismiss();
		}
	}

	/** The msg applies when the dialog is built; it stays up until closeProgressDialog. */
	public void showProgressDialog(String msg, Context context) {
		// Example: showProgressDialog("A") then showProgressDialog("B") with no close in between
		// keeps "A" on screen.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			// Not cancelable, so the user cannot dismiss it; LoginReply closes it when any reply
			// arrives.
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void showLoginAllWayDialog(Context context) {
		showLoginAllWayDialog(context, null, null);
	}

	/**
	 * The login screen with the account and password filled in (null: the saved ones). It is made
	 * anew: the fill applies when its view is made, and a fragment shown again would put back the
	 * text it had.
	 */
	public void showLoginAllWayDialog(Context context, String account, String pwd) {
		UserStatsParams.getUserStatsParams(context).saveFirstRun(context);
		// The old instance is closed first, because once the field is replaced nothing here could
		// reach it to close it.
		closeLoginAllWayDialog();
		loginAllWayDialog = new LoginAllWayDialog(context);
		loginAllWayDialog.setAccount(account);
		loginAllWayDialog.setPwd(pwd);
		show(loginAllWayDialog, context);
	}

	public void closeLoginAllWayDialog() {
		close(loginAllWayDialog);
		loginAllWayDialog = null;
	}

	public void showLoginByNameDialog(Context context) {
		if (loginByNameDialog == null) {
			// Uses the no-argument constructor, unlike the other register dialogs; its context
			// arrives when it is attached or shown.
			loginByNameDialog = new LoginByNameDialog();
		}
		show(loginByNameDialog, context);
	}

	public void closeLoginByNameDialog() {
		close(loginByNameDialog);
		loginByNameDialog = null;
	}

	public void showRegisterDialog(Context context) {
		if (registerDialog == null) {
			registerDialog = new RegisterDialog(context);
		}
		show(registerDialog, context);
	}

	public void closeRegisterDialog() {
		close(registerDialog);
		registerDialog = null;
	}

	public RegisterDialog getRegisterDialog() {
		return registerDialog;
	}

	public void showRegisterAndLoginDialog(Context context) {
		if (registerLoginDialog == null) {
			registerLoginDialog = new RegisterLoginDialog(context);
		}
		show(registerLoginDialog, context);
	}

	public void closeRegisterAndLoginDialog() {
		close(registerLoginDialog);
		registerLoginDialog = null;
	}

	public void showRegisterByNameDialog(Context context) {
		if (registerAccountDialog == null) {
			registerAccountDialog = new RegisterAccountDialog(context);
		}
		show(registerAccountDialog, context);
	}

	public void closeRegisterByNameDialog() {
		close(registerAccountDialog);
		registerAccountDialog = null;
	}

	public RegisterAccountDialog getRegisterByNameDialog() {
		return registerAccountDialog;
	}

	/** loginByTel: going back opens the phone login, else the name login. */
	public void showRegisterByTelDialog(Context context, boolean loginByTel) {
		if (registerPhoneDialog == null) {
			registerPhoneDialog = new RegisterPhoneDialog(context);
		}
		// Set on every show, so a reused instance takes the latest direction.
		registerPhoneDialog.setLoginByTel(loginByTel);
		show(registerPhoneDialog, context);
	}

	public void closeRegisterByTelDialog() {
		close(registerPhoneDialog);
		registerPhoneDialog = null;
	}

	public RegisterPhoneDialog getRegisterByTelDialog() {
		return registerPhoneDialog;
	}

	/** verifyType "CheckTelDialog" (account is the phone) or "CheckEmailDialog". */
	public void showChangePasswdDialog(Context context, String verifyType, String account, String code) {
		if (resetPasswordDialog == null) {
			resetPasswordDialog = new ResetPasswordDialog(context);
		}
		// Reset on every show, so a reused instance never keeps an earlier account or code.
		resetPasswordDialog.setVerifyType(verifyType);
		resetPasswordDialog.setAccount(account);
		resetPasswordDialog.setCode(code);
		show(resetPasswordDialog, context);
	}

	public void closeChangePasswdDialog() {
		close(resetPasswordDialog);
		resetPasswordDialog = null;
	}

	/** Forgotten account: a code to the e-mail address, then a new password. */
	public void showFindAccountToEmailDialog(Context context) {
		showCheckCodeDialog(context, "CheckEmailDialog", "请输入绑定的邮箱");
	}

	public void showFindPwdByPhoneDialog(Context context) {
		showCheckCodeDialog(context, "CheckTelDialog", "请输入手机号");
	}

	/** Forgotten password of a named account: a code to the account's e-mail. */
	public void showFindPwdByNameDialog(Context context) {
		// Same verifyType as the e-mail entry above; only the hint differs, and CheckCodeDialog
		// also shows it as the empty-account toast.
		showCheckCodeDialog(context, "CheckEmailDialog", "请输入账号");
	}

	private void showCheckCodeDialog(Context context, String verifyType, String hint) {
		// Closes the previous instance, which would otherwise stay added with no field referring
		// to it.
		close(checkCodeDialog);
		// Always rebuilt, because verifyType and hint are final in CheckCodeDialog and cannot be
		// changed on a reused one.
		checkCodeDialog = new CheckCodeDialog(context, verifyType, hint);
		show(checkCodeDialog, context);
	}

	public void closeCheckCodeDialog() {
		close(checkCodeDialog);
		checkCodeDialog = null;
	}

	public void showRegisterSuccessDialog(Context context, String account, String pwd) {
		if (registerSuccessDialog == null) {
			registerSuccessDialog = new RegisterSuccessDialog(context, account, pwd);
		}
		// Needed because the constructor's credentials reach only the first instance; a reused one
		// would still hold the earlier account.
		registerSuccessDialog.updateCredentials(account, pwd);
		// Shown with its own show(), not the fragment helper; nothing in this class closes it or
		// nulls the field.
		registerSuccessDialog.show();
	}

	/** A web page (user agreement, tips) in a dialog with its title. */
	public void showAdvertWebDialog(Context context, String url, String title) {
		// A new Dialog and WebView on every call, with no field kept, so nothing here can close it
		// later.
		Dialog dialog = new Dialog(context);
		dialog.setTitle(title);
		WebView webView = new WebView(context);
		webView.loadUrl(url);
		dialog.setContentView(webView);
		dialog.show();
	}

	/** Logs in by phone and SMS code behind the progress dialog. */
	public void showLoginLoadingDialogForCode(Context context, String phone, String checkCode) {
		// The empty message holds only if this call builds the progress dialog.
		showProgressDialog("", context);
		LoginManager.getInstance().loginByCode(context, phone, checkCode);
	}

	/** Closes every login, register and reset dialog (after a login). */
	public void closeAccountDialogs() {
		// The register-success, progress and voucher dialogs are left out of this sweep.
		closeLoginAllWayDialog();
		closeLoginByNameDialog();
		closeRegisterDialog();
		closeRegisterAndLoginDialog();
		closeRegisterByNameDialog();
		closeRegisterByTelDialog();
		closeChangePasswdDialog();
		closeCheckCodeDialog();
	}

	/** The player's vouchers. */
	public void showMyVouchersDialog(Context context) {
		// A previous instance is dismissed before a new one is built, so at most one is
		// referenced.
		closeMyVouchersDialog();
		myVouchersDialog = new VoucherListDialog(context);
		myVouchersDialog.show();
	}

	public void closeMyVouchersDialog() {
		if (myVouchersDialog != null) {
			myVouchersDialog.dismiss();
		}
		myVouchersDialog = null;
	}

	/** The vouchers that can no longer be used (type "2"), their first 100; arg is not used. */
	public void showHistoryVouchersDialog(Context context, Object arg) {
		// Final so the anonymous callback can fill it when the reply arrives.
		final ListView list = new ListView(context);
		Dialog dialog = new Dialog(context);
		dialog.setTitle("历史代金券");
		dialog.setContentView(list);
		dialog.show();
		// Page 1 with size 100 and type "2"; only that one page is requested, so later vouchers
		// are not listed.
		RequestHelper.getVouchers(context, "99999", 1, 100, "2", new VoucherCallback(context, "history") {
			@Override
			public void onSuccess(BaseResult result) {
				CurrentPage<VouchersResult> page = (CurrentPage<VouchersResult>) ((Map<String, Object>) result.getData()).get("page");
				list.setAdapter(new VoucherAdapter(list.getContext(), new ArrayList<VouchersResult>(page.getList())));
			}

			@Override
			public void onFail(BaseResult result) {
			}
		});
	}

	/** This build has no account center. */
	public boolean isAccountCenterDialogShow() {
		// Constant false for every caller.
		return false;
	}
}
