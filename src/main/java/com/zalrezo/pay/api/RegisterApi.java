package com.zalrezo.pay.api;

import android.content.Context;

import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.zalrezo.pay.dialog.RegisterAccountDialog;
import com.zalrezo.pay.dialog.RegisterDialog;
import com.zalrezo.pay.dialog.RegisterPhoneDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account library's server calls: registration, the image check code and the first-run
 * report. Register results drive the open register dialog; a registration by name or phone then
 * logs in, a one-key registration shows the new account in RegisterSuccessDialog.
 */
public class RegisterApi {
	/** Reply code of a register request that needs the image check code (data: checkcode). */
	public static final int NEED_CHECK_CODE = 3;

	public static RegisterApi instance = new RegisterApi();

	/**
	 * A reply of the account calls: onReply gets its code, message and decoded data ({} when it
	 * has none). A failed request or a reply with a bad sign arrives as code 0.
	 */
	public abstract static class Reply implements NetUtil.HttpCallback {
		@Override
		public void onHttpResult(int status, String result) {
			try {
				ResultWrapper wrapper = new Gson().fromJson(result, ResultWrapper.class);
				if (status == 200 && FloatViewManager.checkData(wrapper)) {
					String data = wrapper.getData() == null ? "{}" : DesUtil.decode("" + wrapper.getData());
					onReply(wrapper.getCode(), wrapper.getMsg(), new JSONObject(data));
					return;
				}
			} catch (Exception e) {
				CLog.d("account", "reply error: " + e);
			}
			onReply(0, "网络异常，请稍后重试", new JSONObject());
		}

		public abstract void onReply(int code, String msg, JSONObject data);
	}

	/**
	 * Registers by phone (phone given, apinum 29), by name (userName given) or one-key (neither,
	 * the server names the account; apinum 26).
	 */
	public static void register(final Context context, final String userName, final String phone,
			final String password, String checkCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("checkcode", checkCode == null ? "" : checkCode);
		if (phone != null) {
			params.put("phone", phone);
		} else {
			params.put("username", userName == null ? "" : userName);
		}
		String api = phone != null ? NetAddressUriSetting.REGISTER_TEL_URL_KEY : NetAddressUriSetting.REGISTER_URL_KEY;
		SdkCore.request(context, api, params, new Reply() {
			@Override
			public void onReply(int code, String msg, JSONObject data) {
				DialogManager dialogs = DialogManager.getInstance();
				String checkCode = data.optString("checkcode");
				if (code != 1) {
					ToastUtil.showToast(msg, context);
				}
				if (phone != null) {
					RegisterPhoneDialog dialog = dialogs.getRegisterByTelDialog();
					if (dialog != null) {
						dialog.onRegisterState(code == 1 ? 1 : 0);
					}
					if (code == 1) {
						dialogs.showProgressDialog("", context);
						LoginManager.getInstance().loginByPassword(context, phone, password);
					}
				} else if (userName != null) {
					RegisterAccountDialog dialog = dialogs.getRegisterByNameDialog();
					if (dialog != null) {
						dialog.onRegisterState(code == 1 ? 1 : code == NEED_CHECK_CODE ? 3 : 0, checkCode);
					}
					if (code == 1) {
						dialogs.showProgressDialog("", context);
						LoginManager.getInstance().login(context, userName, password);
					}
				} else {
					RegisterDialog dialog = dialogs.getRegisterDialog();
					if (dialog != null) {
						dialog.onCodeResult(code == 1 ? 0 : code == NEED_CHECK_CODE ? 3 : 2, checkCode);
					}
					if (code == 1) {
						dialogs.closeRegisterDialog();
						dialogs.showRegisterSuccessDialog(context, data.optString("username"), password);
					}
				}
			}
		});
	}

	/** Asks for a new image check code (apinum 27); the open register dialogs show it. */
	public static void requestCheckCode(final Context context) {
		SdkCore.request(context, NetAddressUriSetting.REGISTER_CHENCK_CODE_URL_KEY, new HashMap<String, String>(), new Reply() {
			@Override
			public void onReply(int code, String msg, JSONObject data) {
				DialogManager dialogs = DialogManager.getInstance();
				if (code != 1) {
					dialogs.closeProgressDialog();
					ToastUtil.showToast(msg, context);
					return;
				}
				String checkCode = data.optString("checkcode");
				if (dialogs.getRegisterDialog() != null) {
					dialogs.getRegisterDialog().onCodeResult(3, checkCode);
				}
				if (dialogs.getRegisterByNameDialog() != null) {
					dialogs.getRegisterByNameDialog().onRegisterState(3, checkCode);
				}
			}
		});
	}

	/** Reports the first run of the app on this device (apinum 132). */
	public void reportFirstRun(Context context) {
		SdkCore.request(context, "132", new HashMap<String, String>(), new Reply() {
			@Override
			public void onReply(int code, String msg, JSONObject data) {
				CLog.d("account", "first run report: " + code + " " + msg);
			}
		});
	}
}
