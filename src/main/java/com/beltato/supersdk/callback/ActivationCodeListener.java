/*
 * Turns the server-login reply into a UserInfo and routes it. A success stores the openid and
 * token and reports to the login callback. A need-activation reply opens the code dialog once.
 * Anything else fails. The same listener is handed to the dialog and to each retried login, so
 * every retry reply returns through onHttpResult. KPSuperSDK.inputActivationCodeStatus records
 * whether the dialog is open.
 */
package com.beltato.supersdk.callback;

import android.app.Activity;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Handles the reply of the server login. When the platform asks for an activation code it opens
 * the code dialog and holds further logins (KPSuperSDK.inputActivationCodeStatus) until a code is
 * accepted; then the login callback hears the outcome.
 */
public class ActivationCodeListener implements NetUtil.HttpCallback {
	/** Reply code of a server login that needs an activation code (or got a wrong one). */
	public static final int CODE_NEED_ACTIVATION = 2;

	private final Activity activity;
	private final KPLoginCallBack loginCallBack;

	public ActivationCodeListener(Activity activity, KPLoginCallBack loginCallBack) {
		this.activity = activity;
		this.loginCallBack = loginCallBack;
	}

	@Override
	public void onHttpResult(int code, String result) {
		// Stays null when Gson can't parse the body, and the status check below then settles the
		// failure.
		ResultWrapper wrapper = null;
		try {
			wrapper = new Gson().fromJson(result, ResultWrapper.class);
		} catch (Exception e) {
			LogUtil.e("super_login", "登录返回解析失败:" + result);
		}
		// A transport status other than 200 fails before any field is read.
		if (code != 200 || !CheckUtil.checkCode(wrapper, activity)) {
			fail(null);
			return;
		}
		try {
			if (FloatViewManager.checkSuccess(wrapper)) {
				// The data field goes through DesUtil.decode and is parsed as JSON. openid and
				// token are required, because getString throws into the catch below when either is
				// absent. optString gives "" for the other fields.
				JSONObject data = new JSONObject(DesUtil.decode("" + wrapper.getData()));
				UserInfo userInfo = new UserInfo();
				userInfo.setUserid(data.optString("deepuserid"));
				userInfo.setOpenid(data.getString("openid"));
				userInfo.setToken(data.getString("token"));
				userInfo.setUsername(data.optString("username"));
				userInfo.setRegtime(data.optString("regtime"));
				userInfo.setTimestamp(data.optString("timestamp"));
				KPSuperConstants.USER_OPENID = userInfo.getOpenid();
				KPSuperConstants.USER_TOKEN = userInfo.getToken();
				// A success after a code retry closes the dialog and clears the flag, so the next
				// login starts fresh.
				if (KPSuperSDK.inputActivationCodeStatus) {
					KPSuperSDK.inputActivationCodeStatus = false;
					DialogManager.getInstance().dismissActivationCode();
				}
				loginCallBack.onLoginSuccess(userInfo);
				SdkCore.requestAdverts(activity);
			} else if (wrapper.getCode() == CODE_NEED_ACTIVATION && FloatViewManager.checkData(wrapper)) {
				// The dialog is already open, so this reply answers a submitted code. The flag
				// stays set and a toast shows the server's message so the player can try again.
				if (KPSuperSDK.inputActivationCodeStatus) {
					ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), activity), activity);
					return;
				}
				KPSuperSDK.inputActivationCodeStatus = true;
				String url = wrapper.getData() == null ? "" : new JSONObject(DesUtil.decode("" + wrapper.getData())).optString("url");
				DialogManager.getInstance().showActivationCode(activity, this, url);
			} else {
				fail(wrapper.getMsg());
			}
		} catch (Exception e) {
			// Any JSON error, a missing openid or token included, ends as a plain failure.
			LogUtil.e("super_login", "登录返回数据错误:" + e.getMessage());
			fail(null);
		}
	}

	/** The player typed an activation code: the server login is sent again with it. */
	public void onCodeSubmitted(String activationCode) {
		SdkCore.loginWithActivationCode(activity, activationCode, this);
	}

	/** The player closed the code dialog: the login is cancelled and logins are allowed again. */
	public void onCodeCanceled() {
		KPSuperSDK.inputActivationCodeStatus = false;
		DialogManager.getInstance().dismissActivationCode();
		loginCallBack.onLoginCanceled();
	}

	private void fail(String msg) {
		// Closing the dialog on failure keeps the flag from holding back the next login.
		if (KPSuperSDK.inputActivationCodeStatus) {
			KPSuperSDK.inputActivationCodeStatus = false;
			DialogManager.getInstance().dismissActivationCode();
		}
		if (msg != null && msg.length() > 0) {
			ToastUtil.showToast(msg, activity);
		}
		loginCallBack.onLoginFailed();
	}
}
