/*
 * Sends the platform's signed POST requests and keeps the state the login flow needs between them.
 * auth registers the combined platform-and-channel listener in AuthManager and then posts to the
 * configured AuthUrl. Every other call builds a parameter map and passes it through request, which
 * looks up the address for an apinum key, to requestUrl, which adds base data, signs the request
 * and sends it through DeepSwitcherProxy. loginWithServer stores the user id, token and params in
 * static fields that loginWithActivationCode reads, so it must run first, and a code retry reuses
 * those fields unchanged.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.ActivationCodeListener;
import com.beltato.supersdk.callback.AdvertCallback;
import com.beltato.supersdk.callback.AuthCallback;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.OrderCallback;
import com.beltato.supersdk.callback.SdkParamsCallback;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.manager.AuthManager;
import com.beltato.supersdk.manager.ConfigHolder;
import com.beltato.supersdk.manager.UploadManager;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.telmerio.hwsdk.http.DeepSwitcherProxy;
import com.telmerio.hwsdk.http.SuperApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform side of the SDK: the auth handshake, the SDK params that deferred steps wait for,
 * the server login, order creation, role uploads and adverts. Every request is signed the
 * platform's way (SuperApi) and sent to the address the auth stored for its apinum.
 */
public class SdkCore {
	private static SdkCore instance;
	/**
	 * Set only by initAppContext; getAppContext returns null until then.
	 */
	private static Context appContext;

	/** The channel's auth, run after the platform stage succeeded. */
	public IAuth authProvider;

	/** The arguments of the last server login, sent again with an activation code. */
	private static String loginUserId;
	private static String loginToken;
	private static String loginParams;

	public static SdkCore getInstance() {
		if (instance == null) {
			instance = new SdkCore();
		}
		return instance;
	}

	/**
	 * Platform stage first (auth request to the AuthUrl setting, reply handled by AuthCallback),
	 * then the channel's auth; the caller hears the outcome of the whole.
	 */
	void auth(Activity activity, KPAuthCallBack callback) {
		// Looked up on every auth run; it is null when the config names no component "1" or its
		// class cannot be created.
		authProvider = (IAuth) ConfigHolder.getInstance().getComponent("1");
		// The caller's callback is wrapped twice: AuthStatsCallBack here, and SuperAuthCallBack
		// below, which also receives this channel wrapper.
		KPAuthCallBack channelCallBack = new AuthStatsCallBack(this, callback, activity);
		// Set before the request goes out, replacing any listener an earlier auth left in
		// AuthManager.
		AuthManager.getInstance().setAuthListener(new SuperAuthCallBack(this, activity, channelCallBack, callback));
		// The auth request carries no parameters of its own; requestUrl adds the base data and the
		// sign.
		requestUrl(activity, ConfigHolder.getConfig().getString("AuthUrl"), new HashMap<String, String>(),
				new AuthCallback(activity));
	}

	/**
	 * Runs the callback once the SDK params are known, fetching them (apinum 138) when they are
	 * not.
	 */
	public static void runWhenReady(Activity activity, SdkParamsCallback callback) {
		// Only paramFirst decides whether the values count as known; paramSecond is passed as it
		// stands, even if null.
		if (SdkParamsCallback.paramFirst != null) {
			callback.onParamsReceived(SdkParamsCallback.paramFirst, SdkParamsCallback.paramSecond);
			return;
		}
		// The callback itself handles the reply, so SdkParamsCallback also serves as the HTTP
		// callback.
		request(activity, NetAddressUriSetting.SUPERSDK_PARAM, new HashMap<String, String>(), callback);
	}

	/** Creates the order on the platform (apinum 50). */
	public static void startPay(Activity activity, PayParams params, String attach, OrderCallback callback) {
		Map<String, String> data = new HashMap<String, String>();
		// String concatenation turns each getter's value into text, so a null result is sent as
		// the text "null"; only attach is replaced by an empty string when null.
		data.put("amount", "" + params.getAmount());
		data.put("cporderid", "" + params.getOrderid());
		data.put("gamename", "" + params.getGamename());
		data.put("rolename", "" + params.getRolename());
		data.put("roleid", "" + params.getRoleId());
		data.put("gameserver", "" + params.getGameserver());
		data.put("serverid", "" + params.getGameServerid());
		data.put("userlevel", "" + params.getUserlevel());
		data.put("goodsid", "" + params.getGameGoodsId());
		data.put("goodscount", "" + params.getGoodsCount());
		data.put("attach", attach == null ? "" : attach);
		request(activity, NetAddressUriSetting.DEEP_CREATE_ORDER_KEY, data, callback);
	}

	/** Queues a role upload (apinum 116). */
	public static void uploadRoleData(Context context, UpLoadData data) {
		UploadManager.add(context, data);
	}

	public static void saveLoginState(Activity activity) {
		activity.getSharedPreferences("KPLoginState", Context.MODE_PRIVATE).edit()
				.putString("openid", com.beltato.supersdk.api.KPSuperConstants.USER_OPENID)
				.putLong("time", System.currentTimeMillis()).commit();
	}

	public static void setLoginStage(Activity activity, int stage) {
		activity.getSharedPreferences("KPLoginState", Context.MODE_PRIVATE).edit().putInt("stage", stage).commit();
	}

	/**
	 * The server login of a channel user (apinum 49); the listener gets the reply.
	 */
	public static void loginWithServer(Activity activity, String userId, String token, String paramsJson,
			ActivationCodeListener listener) {
		// Saved before sending so a later loginWithActivationCode can repeat this exact login.
		loginUserId = userId;
		loginToken = token;
		loginParams = paramsJson;
		// The first attempt is the same request with an empty activation code.
		loginWithActivationCode(activity, "", listener);
	}

	/** Sends the last server login again, with the activation code the player typed. */
	public static void loginWithActivationCode(Activity activity, String code, ActivationCodeListener listener) {
		Map<String, String> data = new HashMap<String, String>();
		// If loginWithServer has not run, the id and token go out as the text "null" and params as
		// a null value.
		data.put("deepuserid", "" + loginUserId);
		data.put("deeptoken", "" + loginToken);
		data.put("params", loginParams);
		data.put("activecode", code);
		// The trailing "params" reaches SuperApi.sign through jsonKeys; the other requests in this
		// class pass no keys.
		request(activity, NetAddressUriSetting.DEEP_LOGIN_KEY, data, listener, "params");
	}

	/** Asks for the adverts after a server login (apinum 58). */
	public static void requestAdverts(Activity activity) {
		request(activity, NetAddressUriSetting.GET_ADVERT_LIST_KEY, new HashMap<String, String>(),
				new AdvertCallback(activity, 0));
	}

	public static void initAppContext(Context context) {
		appContext = context;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/** A signed request to the address the auth stored under apiKey. */
	public static void request(Context context, String apiKey, Map<String, String> params,
			NetUtil.HttpCallback callback, String... jsonKeys) {
		// apiKey is a key, not a URL; NetAddressUriSetting.loadKey looks up the stored address for
		// it in this context.
		requestUrl(context, NetAddressUriSetting.getInstance(context).loadKey(apiKey), params, callback, jsonKeys);
	}

	public static void requestUrl(Context context, String url, Map<String, String> params,
			NetUtil.HttpCallback callback, String... jsonKeys) {
		if (TextUtils.isEmpty(url)) {
			LogUtil.e("superapi", "no address for request " + params);
		}
		HttpRequestModel model = new HttpRequestModel();
		model.setRequestType(HttpRequestModel.HttpType.HTTP_POST);
		model.setUrl(url);
		// putAll copies the caller's entries, so later changes to that map do not reach this
		// request.
		model.getSignParams().putAll(params);
		SuperApi.setBaseData(context, model);
		// Signing comes after both the caller's params and SuperApi's base data are on the model;
		// jsonKeys is passed through unchanged.
		SuperApi.sign(model, jsonKeys);
		// DeepSwitcherProxy gets the model as well as the caller's callback, and it is the
		// callback NetUtil reports to.
		NetUtil.doRequest(model, new DeepSwitcherProxy(model, callback));
	}
}
