/*
 * A static entry point that a game calls for login, payment, auth, data upload and exit, and to
 * which it forwards its Application and Activity lifecycle events; each call is passed on to
 * singleton components. Activity events go to SdkComponent first and then to KPPluginOther, and
 * Application proxy events go to KPApp and then to KPPluginApp. The expected flow is:
 * onProxyAttachBaseContext and onProxyCreate from the Application, then auth from an Activity,
 * then login and pay. auth only starts once the listed permissions are granted. State shared
 * across calls is kept in static fields here and in KPSuperConstants.USER_OPENID, which login
 * clears and isLogin reads.
 */
package com.beltato.supersdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.beltato.log.ICrashCatchUtil;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.BuildConfig;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.callback.PermissionInterface;
import com.beltato.supersdk.components.AuthComponent;
import com.beltato.supersdk.components.GameRoleReporter;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.components.PayManager;
import com.beltato.supersdk.components.SdkComponent;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.install.InstallHelper;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.DialogManager;
import com.beltato.supersdk.manager.SdkStateManager;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.net.LogNetUtil;
import com.beltato.supersdk.plugincomponents.KPPluginApp;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.plugincomponents.KPPluginOther;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;
import com.telmerio.hwsdk.NetAddressUriSetting;
import com.beltato.supersdk.utils.PermissionHelper;
import com.beltato.supersdk.utils.ReYunUtil;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class KPSuperSDK {

	private static Activity mActivity;

	public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
	/**
	 * Set only by auth and replaced on each call; null until auth runs, so
	 * onRequestPermissionsResult skips it and the permission dialog's settings button depends on
	 * auth having run first.
	 */
	static PermissionHelper mPermissionHelper;
	/**
	 * While true, loginDefault returns without starting a login and without invoking the caller's
	 * callback.
	 */
	public static boolean inputActivationCodeStatus = false;    //输入激活码状态

	/**
	 * Configuration changes go to SdkComponent first, then to the plugin layer.
	 */
	public static void onConfigurationChanged(Configuration newConfig) {
		SdkComponent.getInstance().onConfigurationChanged(newConfig);
		KPPluginOther.getInstance().onConfigurationChanged(newConfig);
	}

	@Deprecated
	public static void release() {
		SdkStateManager.getInstance().reset();
		SdkComponent.getInstance().release();
		KPPluginOther.getInstance().release();
	}

	/**
	 * Same as loginDefault; no other login mode is chosen here.
	 */
	public static void login(Activity activity, KPLoginCallBack kpLoginCallBack, String gameAttach) {
		loginDefault(activity, kpLoginCallBack, gameAttach);
	}

	public static void loginDefault(Activity activity, KPLoginCallBack kpLoginCallBack, String gameAttach) {
	    ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN);
	    // Cleared before the guards below, so even a refused login leaves isLogin false until a
	    // new openid is stored.
	    KPSuperConstants.USER_OPENID = "";

		// Both guards end the call silently: only a LOGIN_NOCALLBACK event is sent, and
		// kpLoginCallBack is never called.
		if (!LoginComponent.getInstance().loginEnabled) {
			LogUtil.d("super_login", "正在强更, 取消登录");
			ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
			return;
		}

		if (inputActivationCodeStatus) {
			LogUtil.d("super_login", "激活码输入状态禁止再次登录");
			ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
			return;
		}

		kpLoginCallBack = LogUtil.proxyCallback("super_login", kpLoginCallBack);
		// The manager's proxy wraps the logging proxy, so the object LoginComponent receives is
		// the manager's wrapper.
		kpLoginCallBack = KPSuperSDKManager.getInstance().proxyCallback(kpLoginCallBack);
		LoginComponent.getInstance().LoginDefault(activity, kpLoginCallBack, gameAttach);
	}

	public static void pay(
			Activity activity,
			PayParams payParams,
			final String attach, KPPayCallBack kpPayCallBack) throws Exception {
    	ReYunUtil.sendEvent(ReYunUtil.ReyunAct.PAY);
        kpPayCallBack = LogUtil.proxyCallback("supersdk_pay", kpPayCallBack);

        // Only a DesUtil-encoded form of the params' string value is logged, not the plain text.
        com.beltato.supersdk.utils.LogUtil.d("supersdk_pay", DesUtil.encode(payParams + ""));

		// This wrapper is built from payParams and attach as well as the logging proxy, so the
		// manager can see the order that the result belongs to.
		KPPayCallBack callBack = KPSuperSDKManager.getInstance().proxyCallBack(payParams, attach, kpPayCallBack);

		PayManager.getInstance().startPayment(activity, payParams, attach, callBack);
	}

	/**
	 * Wrapped in the same order as the login callback: logging proxy inside, manager proxy
	 * outside.
	 */
	public static void registerLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        kpLogoutCallBack = LogUtil.proxyCallback("代理注销回调", kpLogoutCallBack);
        kpLogoutCallBack = KPSuperSDKManager.getInstance().proxyCallback(kpLogoutCallBack);
		LoginComponent.getInstance().registerLogoutCallBack(kpLogoutCallBack);
	}

	public static boolean isLogin() {
		// Both conditions must hold: a non-empty openid here and a logged-in state in
		// LoginComponent; logoutAccount or a new loginDefault clears the openid, which is enough
		// to make this false.
		return !TextUtils.isEmpty(KPSuperConstants.USER_OPENID) && LoginComponent.getInstance().isLogin();
	}

	public static boolean isLogged(Context ctx) {
		// Unlike isLogin, this asks LoginComponent alone and ignores USER_OPENID.
		return LoginComponent.getInstance().isLogged(ctx);
	}

	public static boolean getSwitchAccount() {
		return KPSuperSDKManager.getInstance().getSwitchAccount();
	}

	public static void logoutAccount() {
        KPSuperConstants.USER_OPENID = "";
		LoginComponent.getInstance().logoutAccount();
	}

	private static void startGuide(Context context) {
	}

	private static void showFloatView(Context ctx) {
		FloatViewManager.getInstance().showFloatView(ctx);
	}

	private static void closeFloatView(Context ctx) {
		FloatViewManager.getInstance().closeFloatView(ctx);
	}

	public static String getDeepChannel() {
		return KPSuperSDKManager.getInstance().getDeepChannel();
	}

	public static String getNextChannel() {
		return KPSuperSDKManager.getInstance().getNextChannel();
	}

	public static String getOtherParam() {
		return KPSuperSDKManager.getInstance().getOtherParam();
	}


	public static void runOnMainThread(Runnable runnable) {
		KPSuperSDKManager.getInstance().runOnMainThread(runnable);
	}

	public static String getUserId() {
		return SdkComponent.getInstance().getUserId();
	}

	public static String getSessionId() {
		return SdkComponent.getInstance().getSessionId();
	}

	public static void getAddictionInfo(Context context, final KPGetAddictInfoListener kpGetAddictInfoListener) {
        SdkComponent.getInstance().getAddictionInfo(context, kpGetAddictInfoListener);
	}

	public static void onCreate(Activity activity) {
		SdkComponent.getInstance().onCreate(activity);
		KPPluginOther.getInstance().onCreate(activity);
	}

	public static void onStart(Activity activity) {
		SdkComponent.getInstance().onStart(activity);
		KPPluginOther.getInstance().onStart(activity);
	}

	/**
	 * Same forwarding as the other lifecycle methods, and DialogManager is also told of the
	 * resume.
	 */
	public static void onResume(Activity activity) {
		SdkComponent.getInstance().onResume(activity);
		KPPluginOther.getInstance().onResume(activity);

		DialogManager.getInstance().onResume(activity);
	}

	public static void onPause(Activity activity) {
		SdkComponent.getInstance().onPause(activity);
		KPPluginOther.getInstance().onPause(activity);
	}

	public static void onStop(Activity activity) {
		SdkComponent.getInstance().onStop(activity);
		KPPluginOther.getInstance().onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		SdkComponent.getInstance().onDestroy(activity);
		KPPluginOther.getInstance().onDestroy(activity);
	}

	public static void onRestart(Activity activity) {
		SdkComponent.getInstance().onRestart(activity);
		KPPluginOther.getInstance().onRestart(activity);
	}

	public static void onNewIntent(Intent intent) {
		SdkComponent.getInstance().onNewIntent(intent);
		KPPluginOther.getInstance().onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// One try covers all three calls, so an exception in SdkComponent skips the plugin layer
		// and InstallHelper, and any exception is swallowed.
		try {
			SdkComponent.getInstance().onActivityResult(requestCode, resultCode, data);
			KPPluginOther.getInstance().onActivityResult(requestCode, resultCode, data);

            InstallHelper.getInstance().onActivityResult(requestCode);
		} catch (Exception e) {
			// ignored
		}
	}

	public static void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		// Results go to the auth helper, when there is one, before the components; the helper's
		// own request code is 10000.
		if (mPermissionHelper != null) {
			mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
		}
		SdkComponent.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		KPPluginOther.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// The plugin layer sees every key event, but its result is discarded; only SdkComponent
		// decides whether the event was consumed.
		KPPluginOther.getInstance().onKeyDown(keyCode, event);
		return SdkComponent.getInstance().onKeyDown(keyCode, event);
	}

	public static void onProxyAttachBaseContext(Context base) {

		// MultiDex is installed before anything else, so the manager and app components below load
		// after secondary dex files are available.
		initMultidex(base);

		// PACKAGE_NAME is stored before the manager's init, so that init and later calls can
		// already read it.
		KPSuperConstants.PACKAGE_NAME = base.getPackageName();
		Log.d("csl_app", "onAttachBase:" + base + ";app:" + base.getApplicationContext());
		KPSuperSDKManager.getInstance().init(base);

		KPApp.getInstance().onProxyAttachBaseContext(base);
		KPPluginApp.getInstance().onProxyAttachBaseContext(base);
	}

	public static void onProxyCreate() {
		Log.d("csl_app", "oncreate");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//在Android7.0上，移除FileUriExposedException的限制
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
		KPApp.getInstance().onProxyCreate();
		KPPluginApp.getInstance().onProxyCreate();
	}

	public static void onProxyConfigurationChanged(Configuration config) {
		Log.d("csl_app", "onConfiguration");
		KPApp.getInstance().onProxyConfigurationChanged(config);
		KPPluginApp.getInstance().onProxyConfigurationChanged(config);
	}

	public static int getScreenType() {
		return KPSuperSDKManager.getInstance().getScreenType();
	}

	public static boolean getFullScreen() {
		return KPSuperSDKManager.getInstance().getFullScreen();
	}

	public static String getKPAppId() {
		return KPSuperSDKManager.getInstance().getAppId();

	}

	public static String getKPAppKey() {
		return KPSuperSDKManager.getInstance().getAppKey();
	}

	public static String getKPSecretKey() {
		return KPSuperSDKManager.getInstance().getSecretKey();
	}

	public static String getKPAppVersion() {
		return KPSuperSDKManager.getInstance().getAppVersion();
	}

	public static String getKPGameId() {
		return KPSuperSDKManager.getInstance().getGameId();
	}

	public static String getGameName() {
		return KPSuperSDKManager.getInstance().getGameName();
	}

	/**
	 * Unlike getKPGameId, which reads from KPSuperSDKManager, this value comes from SdkComponent.
	 */
	public static String getGameId() {
		return SdkComponent.getInstance().getGameId();
	}



	/**
	 * Only requests permissions here. The real auth runs in AuthPermissionHandler once they are granted.
	 * Each call replaces the stored helper.
	 */
	public static void auth(final Activity activity, final HashMap<String, String> configData, KPAuthCallBack callBack) {
		// The caller's callback is wrapped for logging once; the handler passes this same wrapped
		// object to AuthComponent and to KPPluginAuth.
		callBack = LogUtil.proxyCallback("super_auth", callBack);
		com.beltato.supersdk.utils.LogUtil.d("", "superSDK auth begin");
		mPermissionHelper = new PermissionHelper(activity, new AuthPermissionHandler(activity, configData, callBack));

		mPermissionHelper.requestPermissions();
	}

	/**
	 * Holds what auth needs until the permission result arrives, then runs either the auth
	 * sequence or the refusal dialog.
	 */
	static final class AuthPermissionHandler implements PermissionInterface {
		final Activity activity;
		final HashMap configData;
		final KPAuthCallBack callback;

		AuthPermissionHandler(Activity activity, HashMap configData, KPAuthCallBack callback) {
			this.activity = activity;
			this.configData = configData;
			this.callback = callback;
		}

		@Override
		public int getPermissionsRequestCode() {
			// Kept apart from the public request codes 1 and 2 so results from other permission
			// requests are not taken for this one.
			return 10000;
		}

		@Override
		public String[] getPermissions() {
			return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
		}

		@Override
		public void requestPermissionsSuccess() {
			com.beltato.supersdk.utils.LogUtil.d("", "superSDK permissions success");
			// Order matters: logging is set up first, the manager then gets the Activity and
			// configData, and only then do the core and plugin auth calls run.
			KPSuperSDK.initLogUtil(this.activity);
			KPSuperSDKManager.getInstance().initActivityContext(this.activity, this.configData);
			AuthComponent.getInstance().auth(this.activity, this.callback);
			KPPluginAuth.getInstance().auth(this.activity, this.callback);
		}

		@Override
		public void requestPermissionsFail() {
			com.beltato.supersdk.utils.LogUtil.d("", "superSDK permissions fail");
			Builder builder = new Builder(this.activity);
			builder.setTitle("\u63d0\u793a");
			builder.setMessage("\u8bf7\u6388\u4e88\u76f8\u5173\u6743\u9650\uff0c\u5426\u5219\u7a0b\u5e8f\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c");
			// The dialog cannot be dismissed by back or an outside tap, so the user has to pick
			// one of the two buttons.
			builder.setCancelable(false);
			builder.setPositiveButton("\u53bb\u5f00\u542f", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the static helper, which is the one created by the most recent auth
					// call.
					KPSuperSDK.mPermissionHelper.startAppSettings();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("\u9000\u51fa\u6e38\u620f", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the whole process at once; no exit callback or lifecycle forwarding
					// runs.
					System.exit(0);
				}
			});
			builder.show();
		}
	}

	static void initLogUtil(Activity activity) {
		// The network helper is set before init, so LogUtil already has it when init runs.
		LogUtil.setNetUtil(new LogNetUtil());
		LogUtil.init(activity, "KPSuperSDK/newLog/");
		LogUtil.setCrashCustomCallback(new ICrashCatchUtil.ICrashCustomCallback() {
			@Override
			public void crashCallback(String crashTitle, String crashContent) {
				// Debug builds do nothing here; release builds blank the two LogUtil fields and
				// then call recordBugCustom.
				if (!BuildConfig.DEBUG) {
					LogUtil.READ_ME = "";
					LogUtil.UserId = "";
					LogUtil.recordBugCustom();
				}
			}
		});
	}

	public static boolean getDebug(Context context) {

		try {
			// A missing or non-boolean value parses as false; only an exception while reading the
			// key gives true below.
			return Boolean.parseBoolean(NetAddressUriSetting.getInstance(context).loadKey(NetAddressUriSetting.DEEP_IS_DEBUG));
		} catch (Exception e) {
			com.beltato.supersdk.utils.LogUtil.e("KPSuperSDK.getDebug()获取debug状态异常   " + e.getMessage());
			return true;//为调试
		}
	}

	public static String getPayCallBackUrl(Context context) {
		// Unlike getDebug, this has no try block, so any exception from NetAddressUriSetting
		// reaches the caller.
		return NetAddressUriSetting.getInstance(context).loadKey(NetAddressUriSetting.DEEP_LOAD_CALLBACK_URL_KEY);


	}

	public static void shareGame(Context context, Map<String, Object> param,  KPPluginTaskListener kPPluginTaskListener) {
		// Share requests go only to the plugin layer, typed as KP_PLUGIN_SHARE; the listener is
		// handed on to it.
		KPPluginOther.getInstance().doPluginTask(KPSuperConstants.KPPluginType.KP_PLUGIN_SHARE, context, param, kPPluginTaskListener);
	}

	public static void upLoadUserGameData(Context context, UpLoadData upLoadData, int eventType) {

		// With a null context nothing is shown and nothing is reported; with a context but null
		// data a toast is shown first, then the method returns.
		if (upLoadData == null || context == null) {
			if (context != null)
				ToastUtil.showToast(context, ReflectResource.getInstance(context).getString("super_upload_error"), Toast.LENGTH_SHORT);
			return;
		}
		// The core reporter gets the data first, then the plugin listener gets the same object and
		// eventType.
		GameRoleReporter.getInstance().setUserGameRole(context, upLoadData, eventType);
		KPPluginListener.getInstance().onUploadData(upLoadData, eventType);
	}

	private static void initMultidex(Context context) {

		try {
			// Done by reflection so there is no compile-time dependency on the MultiDex class;
			// when it is absent, the app goes on without it.
			Class multiDexClazz = Class.forName("android.support.multidex.MultiDex");
			Method multInstall = multiDexClazz.getMethod("install", Context.class);
			multInstall.invoke(null, context);
			Log.e("kaopusdk", "multidex 初始化成功");

		} catch (ClassNotFoundException e) {
			Log.e("kaopusdk", "未找到multi相关模块");
		} catch (NoSuchMethodException e) {
			Log.e("kaopusdk", "未找到multi相关模块");
		} catch (Exception e) {
			Log.e("kaopusdk", "调用multi相关模块出错");
		}

	}

	public static void exitGame(Activity activity, KPExitCallBack exitCallBack) {
		Log.i("KPSuperSDK", "exitGame-----------------------------");
		// Only SdkComponent handles exit; the plugin layer is not told.
		SdkComponent.getInstance().exitGame(activity, exitCallBack);
	}

    public static void installDroidPatch(Context context) {
        String path = StatusHelper.getInstance(context).loadKey("patch_path_now");
        File pathFile = new File(path);
        if (!TextUtils.isEmpty(path) && !pathFile.exists()) {
            CLog.d("hotfix", "installDroidPath:" + context + ";;" + pathFile);
        }
    }

}
