/*
 * Each call builds a parameter map and hands it to SdkCore.request, which sends it. Most replies
 * come back through Reply, which checks the wrapper, decodes the data field with DesUtil into JSON
 * and calls onReply. The register handler picks its dialog from which of phone and userName were
 * given, tells that dialog the outcome, and on success starts the matching login or the success
 * dialog. The state-view helpers build a centered text meant to stand in a page's content slot.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.components.SdkCore;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.google.gson.Gson;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.telmerio.hwsdk.http.SuperApi;
import com.zalrezo.pay.dialog.RegisterAccountDialog;
import com.zalrezo.pay.dialog.RegisterDialog;
import com.zalrezo.pay.dialog.RegisterPhoneDialog;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.http.callback.GetHelpCallBack;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.PayManager;
import com.zalrezo.pay.net.callback.GameMsgCallBack;
import com.zalrezo.pay.util.UserUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account library's server calls: registration, the image check code, the first-run report,
 * the help entries, the game messages and their unread count, and the signing of the pay pages.
 * Register results drive the open register dialog; a registration by name or phone then logs in,
 * a one-key registration shows the new account in RegisterSuccessDialog. Also the state views of
 * its loading pages.
 */
public class RegisterApi {
	/** Reply code of a register request that needs the image check code (data: checkcode). */
	public static final int NEED_CHECK_CODE = 3;

	/**
	 * One shared instance for the non-static calls; it has no fields of its own.
	 */
	public static RegisterApi instance = new RegisterApi();

	/**
	 * A reply of the account calls: onReply gets its code, message and decoded data ({} when it
	 * has none). A failed request or a reply with a bad sign arrives as code 0.
	 */
	public abstract static class Reply implements NetUtil.HttpCallback {
		@Override
		public void onHttpResult(int status, String result) {
			ResultWrapper wrapper = HttpToolkit.checkedReply(status, result);
			try {
				if (wrapper != null) {
					// A reply with no data field gets {}, so onReply always receives a JSON
					// object.
					String data = wrapper.getData() == null ? "{}" : DesUtil.decode("" + wrapper.getData());
					onReply(wrapper.getCode(), wrapper.getMsg(), new JSONObject(data));
					return;
				}
			} catch (Exception e) {
				// A decode or JSON failure is logged, then reported as code 0 with the
				// network-error message below.
				CLog.d("account", "reply error: " + e);
			}
			// The same fallback serves a null wrapper from checkedReply.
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
		// A null check code is sent as an empty string, so the parameter is always present.
		params.put("checkcode", checkCode == null ? "" : checkCode);
		// phone wins when both phone and userName are given; username is sent only when there is
		// no phone.
		if (phone != null) {
			params.put("phone", phone);
		} else {
			// A one-key registration sends an empty username.
			params.put("username", userName == null ? "" : userName);
		}
		// Phone registration has its own API key; registration by name and one-key registration
		// share the other.
		String api = phone != null ? NetAddressUriSetting.REGISTER_TEL_URL_KEY : NetAddressUriSetting.REGISTER_URL_KEY;
		SdkCore.request(context, api, params, new Reply() {
			@Override
			public void onReply(int code, String msg, JSONObject data) {
				DialogManager dialogs = DialogManager.getInstance();
				// Read before the branches, so the name and one-key dialogs can show a new image
				// code when the server asks for one; it is empty when absent.
				String checkCode = data.optString("checkcode");
				// Every reply that is not a success shows the server's message, including the
				// reply that asks for a check code.
				if (code != 1) {
					ToastUtil.showToast(msg, context);
				}
				if (phone != null) {
					RegisterPhoneDialog dialog = dialogs.getRegisterByTelDialog();
					if (dialog != null) {
						// The phone dialog is only told success (1) or failure (0).
						dialog.onRegisterState(code == 1 ? 1 : 0);
					}
					if (code == 1) {
						dialogs.showProgressDialog("", context);
						// The phone number serves as the login name for the password login that
						// follows.
						LoginManager.getInstance().loginByPassword(context, phone, password);
					}
				} else if (userName != null) {
					RegisterAccountDialog dialog = dialogs.getRegisterByNameDialog();
					if (dialog != null) {
						// States passed on: 1 for success, 3 when a check code is needed, 0 for
						// any other failure. A reply of code 3 passes 3 together with the new
						// checkcode.
						dialog.onRegisterState(code == 1 ? 1 : code == NEED_CHECK_CODE ? 3 : 0, checkCode);
					}
					if (code == 1) {
						dialogs.showProgressDialog("", context);
						LoginManager.getInstance().login(context, userName, password);
					}
				} else {
					RegisterDialog dialog = dialogs.getRegisterDialog();
					if (dialog != null) {
						// onCodeResult uses its own numbering: 0 for success, 3 when a check code
						// is needed, 2 for any other failure.
						dialog.onCodeResult(code == 1 ? 0 : code == NEED_CHECK_CODE ? 3 : 2, checkCode);
					}
					if (code == 1) {
						// The register dialog is closed first; the success dialog then shows the
						// username chosen by the server with the password the player typed.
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
				// On failure the progress dialog is closed and the message is shown; the register
				// dialogs hear nothing.
				if (code != 1) {
					dialogs.closeProgressDialog();
					ToastUtil.showToast(msg, context);
					return;
				}
				String checkCode = data.optString("checkcode");
				// Each open register dialog gets the new code with state 3, the same state a
				// register reply that needs a code gives.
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
		// The API key is the literal "132"; the reply is only logged.
		SdkCore.request(context, "132", new HashMap<String, String>(), new Reply() {
			@Override
			public void onReply(int code, String msg, JSONObject data) {
				CLog.d("account", "first run report: " + code + " " + msg);
			}
		});
	}

	/** The help entries of the customer-service screen (apinum 129). */
	public static void loadUserHelp(Context context, GetHelpCallBack callback) {
		// The callback gets the reply unchanged; no dialog is involved.
		SdkCore.request(context, NetAddressUriSetting.CUSTOMER_SERVICE_KEY, new HashMap<String, String>(), callback);
	}

	/** The loading state of a page: a text in place of its content. */
	public static View createLoadingView(Context context, View contentView) {
		// The loading view gets no tap listener; the failed and empty views take a retry listener.
		return stateView(context, contentView, "加载中...", null);
	}

	public static View createLoadFailedView(Context context, View contentView, View.OnClickListener retry) {
		return stateView(context, contentView, "加载失败", retry);
	}

	public static View createEmptyView(Context context, View contentView, View.OnClickListener retry) {
		return stateView(context, contentView, "暂无内容", retry);
	}

	/** A text that takes the content's layout (its place in its parent) and hears taps. */
	private static View stateView(Context context, View contentView, String text, View.OnClickListener click) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setOnClickListener(click);
		// Copying the content's layout params lets the caller put this view in the content's slot
		// with the same size and position; contentView must already have params, usually from
		// being in a parent.
		view.setLayoutParams(contentView.getLayoutParams());
		return view;
	}

	/** The message queries go out for the account logged in here (its openid and token). */
	public void prepareMsgQuery(Context context) {
		// Both values are copied from the current login result into shared constants, so UserUtil
		// must already hold a login result.
		KPSuperConstants.USER_OPENID = UserUtil.getLoginResult().getOpenid();
		KPSuperConstants.USER_TOKEN = UserUtil.getLoginResult().getToken();
	}

	/** Up to count game messages newer than latestMsgId, from offset (apinum 8). */
	public void getGameMsg(Context context, int offset, int count, String latestMsgId, GameMsgCallBack callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", "" + offset);
		params.put("count", "" + count);
		// latestMsgId goes out unchanged under "latestid"; offset and count are sent as decimal
		// strings.
		params.put("latestid", latestMsgId);
		SdkCore.request(context, NetAddressUriSetting.GET_MESSAGELIST_URL_KEY, params, callback);
	}

	/** The unread message count (apinum 24); PayManager's QueryMsgCallBack gets the reply. */
	public void queryUnreadMsg(Context context) {
		SdkCore.request(context, NetAddressUriSetting.QUERY_MSG_URL_KEY, new HashMap<String, String>(), new NetUtil.HttpCallback() {
			@Override
			public void onHttpResult(int status, String result) {
				// Only an HTTP 200 reaches QueryMsgCallBack, and any other status is dropped.
				// Unlike Reply, nothing here checks the sign or decodes data; the whole body is
				// parsed straight into a ResultWrapper with Gson.
				if (status == HttpURLConnection.HTTP_OK) {
					PayManager.getInstance().getQueryMsgCallBack().onQuerySuccess(new Gson().fromJson(result, ResultWrapper.class));
				}
			}
		});
	}

	/** Adds the shared parameters (device, app, user) to a request. */
	public void addRequestParams(Context context, HttpRequestModel model) {
		// SuperApi.setBaseData fills the given model; nothing is returned.
		SuperApi.setBaseData(context, model);
	}

	/** Signs the request: its parameters become data and sign; the model is ready to be sent. */
	public HttpRequestModel doRequest(HttpRequestModel model) {
		// Whatever SuperApi.sign returns is passed back unchanged.
		return SuperApi.sign(model);
	}
}
