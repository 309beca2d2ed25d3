/*
 * Each request builds a parameter map and sends it through SdkCore.request under a
 * NetAddressUriSetting key, and the reply lands in a RegisterApi.Reply subclass. ToastReply shows
 * the server's message. ResetReply also saves the new password and reopens the login screen.
 * LoginReply always closes the progress dialog first and, on success, runs the login steps in a
 * fixed order. In every reply only code 1 counts as success.
 */
package com.zalrezo.pay.manager;

import android.content.Context;
import android.content.Intent;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.utils.ToastUtil;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.dialog.RegisterPhoneDialog;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.util.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account library's logins, check codes and password resets. A login that succeeds becomes
 * UserUtil's login result, is saved in AccountStore, closes the account dialogs, starts
 * PushMsgService and reaches the login listener; one that fails shows the server's message and
 * leaves the screen open.
 */
public class LoginManager {
	/**
	 * Created lazily without locking; the manager keeps no other state between requests.
	 */
	private static LoginManager instance;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/** Login by account name and password (apinum 1). */
	public void login(Context context, String account, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", account);
		params.put("password", password);
		// false records a name account when AccountStore saves it after success.
		SdkCore.request(context, NetAddressUriSetting.LOGIN_URL_KEY, params, new LoginReply(context, account, password, false));
	}

	/** Login of a phone account by its password (apinum 30). */
	public void loginByPassword(Context context, String phone, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		SdkCore.request(context, NetAddressUriSetting.LOGIN_PHONE_URL_KEY, params, new LoginReply(context, phone, password, true));
	}

	/** Login by phone and SMS code (apinum 30); the server registers a new phone. */
	public void loginByCode(Context context, String phone, String code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("checkcode", code);
		// No password is known here, so a successful code login saves the account with a null
		// password.
		SdkCore.request(context, NetAddressUriSetting.LOGIN_PHONE_URL_KEY, params, new LoginReply(context, phone, null, true));
	}

	/**
	 * Sends an SMS code to the phone (apinum 43). type: 0 login or register, 1 register, 2 password
	 * reset. When it fails for the phone registration (from "RegisterByTelDialog"), that dialog
	 * stops its countdown.
	 */
	public void requestCheckCode(final Context context, String phone, int type, final String from) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// Sent as text, e.g. type 2 becomes "2".
		params.put("type", "" + type);
		SdkCore.request(context, NetAddressUriSetting.GET_TEL_CHECKCODE_URL_KEY, params, new RegisterApi.Reply() {
			@Override
			public void onReply(int code, String msg, JSONObject data) {
				// The message is shown for success and failure alike.
				ToastUtil.showToast(msg, context);
				RegisterPhoneDialog dialog = DialogManager.getInstance().getRegisterByTelDialog();
				// CheckCodeDialog passes its verifyType as from, so a failed code request from it
				// never reaches the phone registration dialog.
				if (code != 1 && "RegisterByTelDialog".equals(from) && dialog != null) {
					dialog.onRegisterState(3);
				}
			}
		});
	}

	/** Sends a code to the e-mail of the account (name or e-mail address; apinum 64). */
	public void sendEmailCode(final Context context, String account) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		// Only the message is shown; no dialog changes, whatever the code.
		SdkCore.request(context, NetAddressUriSetting.UC_GET_EMAIL_CODE_KEY, params, new ToastReply(context));
	}

	/** Resets the password with the code sent to the account's e-mail (apinum 37). */
	public void findPasswordByEmail(Context context, String account, String code, String password, String from) {
		Map<String, String> params = new HashMap<String, String>();
		// Same fields as the phone reset, with account in place of phone.
		params.put("account", account);
		params.put("checkcode", code);
		params.put("password", password);
		SdkCore.request(context, NetAddressUriSetting.FIND_PASSWD_BY_EMAIL_URL_KEY, params, new ResetReply(context, password));
	}

	/** Resets the password with the SMS code sent to the phone (apinum 36). */
	public void findPasswordByTel(Context context, String phone, String code, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("checkcode", code);
		params.put("password", password);
		SdkCore.request(context, NetAddressUriSetting.FIND_PASSWD_BY_TEL_URL_KEY, params, new ResetReply(context, password));
	}

	/** Shows the server's message. */
	private static class ToastReply extends RegisterApi.Reply {
		final Context context;

		ToastReply(Context context) {
			this.context = context;
		}

		@Override
		public void onReply(int code, String msg, JSONObject data) {
			ToastUtil.showToast(msg, context);
		}
	}

	/** After a reset the account's saved password is the new one, and the login screen opens with both. */
	private static class ResetReply extends ToastReply {
		final String password;

		ResetReply(Context context, String password) {
			super(context);
			this.password = password;
		}

		@Override
		public void onReply(int code, String msg, JSONObject data) {
			// The message is shown first, for every code.
			super.onReply(code, msg, data);
			if (code == 1) {
				// Saved under the reply's username, not what the user typed, so a reset by phone
				// stores the password under the returned name; optString gives "" if the field is
				// missing.
				AccountStore.savePassword(context, data.optString("username"), password);
				// The reset screen closes before the login screen is rebuilt with the same
				// username and new password.
				DialogManager.getInstance().closeChangePasswdDialog();
				DialogManager.getInstance().showLoginAllWayDialog(context, data.optString("username"), password);
			}
		}
	}

	private static class LoginReply extends ToastReply {
		final String account;
		final String password;
		final boolean phone;

		LoginReply(Context context, String account, String password, boolean phone) {
			super(context);
			this.account = account;
			this.password = password;
			this.phone = phone;
		}

		@Override
		public void onReply(int code, String msg, JSONObject data) {
			// Closed before the code is tested, so it goes away on failure too.
			DialogManager.getInstance().closeProgressDialog();
			if (code != 1) {
				// Only the message is shown, and every open dialog stays.
				super.onReply(code, msg, data);
				return;
			}
			// optString turns a missing field into "".
			UserInfo info = new UserInfo();
			info.setOpenid(data.optString("openid"));
			info.setToken(data.optString("token"));
			info.setUsername(data.optString("username"));
			info.setRegtime(data.optString("regtime"));
			info.setTimestamp(data.optString("timestamp"));
			// The login result is set before saving, closing and notifying, so code reached from
			// the listener already sees the new user.
			UserUtil.setLoginResult(info);
			// password is null after a code login, and phone is true for both phone logins.
			AccountStore.saveAccount(context, account, password, phone);
			// This also closes the dialog the login came from.
			DialogManager.getInstance().closeAccountDialogs();
			// Runs on every successful login; starting a service that is already running only
			// delivers another start request to it.
			context.startService(new Intent(context, PushMsgService.class));
			KPLoginCallBack listener = PayManager.getInstance().getLoginListener();
			// With no listener the login still completes, only unreported.
			if (listener != null) {
				listener.onLoginSuccess(info);
			}
		}
	}
}
