/*
 * Singleton that starts the SDK in two phases. init loads the developer configuration from
 * ConfigHolder and initialises the component and plugin singletons. initActivityContext then
 * merges caller overrides into that configuration, stores device data, fills the static request
 * fields of KPSuperConstants, and sets up image loading and logging. The getters read the cached
 * SDKConfigObject, loading it on first use, and fall back to defaults when a key is absent.
 */
package com.beltato.supersdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.components.ConfigComponent;
import com.beltato.supersdk.components.GameRoleReporter;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.components.PayManager;
import com.beltato.supersdk.components.UpdateComponent;
import com.beltato.supersdk.floatview.FloatViewManager;
import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.plugincomponents.KPPluginApp;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.plugincomponents.KPPluginOther;
import com.beltato.supersdk.utils.FileUtil;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class KPSuperSDKManager {
	
	/**
	 * Cached config shared by every getter; retryLoadConfigData writes caller overrides into this
	 * object.
	 */
	private SDKConfigObject developInfo;
	private static KPSuperSDKManager instance;
	
	/**
	 * Replaced by the Activity in initActivityContext; runOnMainThread may fall back to it.
	 */
	private  Context context;
	
	/**
	 * Bound to the main Looper, so posted actions run on the UI thread whichever thread posts
	 * them.
	 */
	public Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	
	
	private KPSuperSDKManager() {
	}
	
	public static KPSuperSDKManager getInstance() {
		if (instance == null) {
			instance = new KPSuperSDKManager();
		}
		return instance;
	}

	/**
	 * Reads the ro.serialno system property through reflection on the SystemProperties class, and
	 * any exception there leaves the value null. If that gives null or empty on API 26 and later,
	 * Build.getSerial is tried instead. A SecurityException from Build.getSerial is swallowed, so
	 * the result can still be null.
	 */
	@SuppressLint("MissingPermission")
	public static String getSerialNumber() {
        String serialnum = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            get.setAccessible(true);
            serialnum = (String) (get.invoke(c, "ro.serialno"));
        } catch (Exception ignored) {
        }
        // 获取Android 8手机的设备唯一标识,前提是app中加入:READ_PHONE_STATE
        if (TextUtils.isEmpty(serialnum) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
				serialnum = Build.getSerial();
            } catch (SecurityException ignored) {
            }

        }
        return serialnum;
    }
	/** 初始化UniversalImageLoader模块 */
	public static void initImageLoader(Context context) {
		// Builds the library's default configuration from the given context; initActivityContext
		// calls this during its setup.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(config);
		L.disableLogging(); // 关闭ImageLoader的记录跟踪功能
	}
	
	private void initPlugin() {
		// 初始化插件模块
		try {
			KPPluginApp.getInstance().init();
			KPPluginAuth.getInstance().init();
			KPPluginOther.getInstance().init();	// 其它模块
			KPPluginListener.getInstance().init();// 监听模块
		} catch (Exception e) {
			Log.e("beltato_error", "插件初始化失败" + e);
			LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
		}
	}
	
	private void initRequestData(Context context) {
		// 获取请求数据
		String imei = TelephoneUtil.getIMEI(context);
		// A null IMEI is stored as "NoImei", so the constant is never null.
		if(imei == null) {
			imei = "NoImei";
		}
		KPSuperConstants.IMEI = imei;
		// Each getter below loads the config from ConfigHolder if developInfo is still null, and
		// returns its default for missing keys.
		KPSuperConstants.TAG = getAppKey();
		KPSuperConstants.TAG_ID = getSecretKey();
		KPSuperConstants.GAME_NAME  = getGameName();
		KPSuperConstants.APP_VERSION = getAppVersion();
		KPSuperConstants.APPID = getAppId();
		KPSuperConstants.ANDROID_ID = Settings.Secure
				.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		KPSuperConstants.ANDROID_SERIAL = KPSuperSDKManager.getSerialNumber();
		// Turns a null or empty param into "".
		KPSuperConstants.PARAM = TextUtils.isEmpty(getOtherParam()) ? "" :getOtherParam();
		KPSuperConstants.GAME_ID = getGameId();
		KPSuperConstants.CHANNEL_KEY = getNextChannel();
	}
	
	private static void initStatDeviceData(Context context) {
		// 保存设备基本数据
		if (KPAppSetting.getInstance(context).contains("DeviceBrandName")) {
			// DeviceBrandName acts as a marker: once it is saved, this method never rewrites any
			// of the eight device values, so they reflect the first run.
			return;
		} else {
			KPAppSetting.getInstance(context).saveKey("DeviceBrandName",
					TelephoneUtil.getDeviceBrandName());
			KPAppSetting.getInstance(context).saveKey("DeviceName",
					TelephoneUtil.getDeviceModel());
			KPAppSetting.getInstance(context).saveKey("Resolution",
					TelephoneUtil.getDisplayMetrics(context));
			KPAppSetting.getInstance(context).saveKey("OSTypeVersion",
					TelephoneUtil.getSystemVersion());
			KPAppSetting.getInstance(context).saveKey("MobileNetworkTypeId",// 连网类型
					TelephoneUtil.getNetType(context));
			KPAppSetting.getInstance(context).saveKey("ProductSDKVersion",
					TelephoneUtil.getAndroidSDKVersion()+"");
			KPAppSetting.getInstance(context).saveKey("devicemac",
					TelephoneUtil.getLocalMacAddress(context));
			KPAppSetting.getInstance(context).saveKey("networkoperator",
					TelephoneUtil.getNetworkOperators(context));
		}
	}
	
	private void retryLoadConfigData(HashMap<String, String> retryParams) {
		// gameName / screenType / fullScreen / param / swithAccount
		if(retryParams == null || retryParams.size() == 0) {
			// A null or empty map leaves the config unchanged. Otherwise, each of the five listed
			// keys that is present replaces the same key in developInfo, and other keys are
			// ignored. For example, {"screenType":"0"} makes getScreenType return 0. developInfo
			// must already be loaded by init.
			return;
		}		
		if(retryParams.containsKey("gameName")) {
			developInfo.remove("gameName");
			developInfo.put("gameName", retryParams.get("gameName"));
		}
		if(retryParams.containsKey("screenType")) {
			developInfo.remove("screenType");
			developInfo.put("screenType", retryParams.get("screenType"));
		}
		if(retryParams.containsKey("fullScreen")) {
			developInfo.remove("fullScreen");
			developInfo.put("fullScreen", retryParams.get("fullScreen"));
		}
		if(retryParams.containsKey("param")) {
			developInfo.remove("param");
			developInfo.put("param", retryParams.get("param"));
		}
		if(retryParams.containsKey("swithAccount")) {
			developInfo.remove("swithAccount");
			developInfo.put("swithAccount", retryParams.get("swithAccount"));
		}
	}
	
	/**
	 * 初始化各模块
	 * @param context
	 */
	public void init(Context context) {
		// ConfigHolder is initialised and its config cached in developInfo before any component.
		// Any exception is logged and skips every later step, including the plugins.
		this.context = context;
		try {
			// 读取研发配置的基本信息
			ConfigHolder.getInstance().init();
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
			ConfigComponent.getInstance().init();
			
			LoginComponent.getInstance().init();

			PayManager.getInstance().init();
			
			GameRoleReporter.getInstance().init();
			
			FloatViewManager.getInstance().init();

			UpdateComponent.getInstance().init();
			
			KPApp.getInstance().init();
			
			// 初始化插件
			initPlugin();
		} catch (Exception e) {
			LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
		}
	}
	
	/**
	 * Should run after init, because the overrides are written into developInfo. They are merged
	 * before initRequestData so that overridden gameName and param values reach KPSuperConstants.
	 */
	public void initActivityContext(Activity activity ,HashMap<String, String> retryParams) {
		this.context = activity;
		// A failure in any step, such as a null developInfo in retryLoadConfigData, is logged and
		// skips the rest of this setup.
		try {
			// 合并传参
			retryLoadConfigData(retryParams);
			// 保存基本数据
			initStatDeviceData(this.context);
			// 获取请求数据
			initRequestData(this.context);
			
			// Log日志自定义配置参数json
			JSONObject logConfigjObject = new JSONObject();
			// 扩展字段
			try {
				// 应用id
				logConfigjObject.put("ex1", KPSuperSDK.getKPAppId());
				// 渠道
				logConfigjObject.put("ex2", KPSuperSDK.getNextChannel());
				// 应用版本
				logConfigjObject.put("ex3", KPSuperSDK.getKPAppVersion());
			} catch (JSONException e) {
			}
			
			// ImageLoader初始化
			initImageLoader(activity);
			// Log日志初始化
			com.beltato.log.LogUtil.setCustomConfig(activity, logConfigjObject.toString());
		} catch (Exception e) {
			LogUtil.d("init", e.toString());
		}
	}
	
	/**
     * 获取驱动资源缓存文件，如果本地不存在或者md5不一致，则从本地assets获取
     * @param context
     */
	public void initResourceApk(Context context) throws FileNotFoundException {
		// The resource package lives at KP_RES_URI in the app's private files directory.
		// ReflectResource is pointed at that path before the file is checked or copied.
		String kpResDexpath = context.getApplicationContext().getFilesDir()
				.getAbsolutePath() + "/" + KPSuperConstants.KP_RES_URI;
		ReflectResource.setKpResDexpath(kpResDexpath);
		ReflectResource.setKpResPackageName(KPSuperConstants.KP_RES_PACKAGE_NAME);
		ReflectResource.setSourceDebug(false);
		
		File resourceFile = new File(kpResDexpath);
		// An existing file is kept while its MD5 equals resmd5 in the assets file KPRES.ini. A
		// different hash deletes the file and copies KP_RES_NAME from assets again. Any exception,
		// such as a missing ini or missing resmd5 key, is swallowed and leaves the existing file
		// in place.
		if (resourceFile.exists()) {
			String nowmd5 = MD5Util.getMd5ByFile(resourceFile);
			Properties properties;
			try {
				properties = new Properties();
				InputStream inputstream = context.getResources().getAssets()
						.open("KPRES.ini");
				try {
					properties.load(inputstream);
				} finally {
					// Closed in finally, so the asset stream is released even when load throws.
					inputstream.close();
				}
				String localmd5;
				/*
				 * 只要读取的md5与现有文件的不同，就重新创建
				 */
				localmd5 = properties.get("resmd5").toString();
				LogUtil.e("资源md5读取结果:" + localmd5 + "; nowmd5:" + nowmd5);
				if (!nowmd5.equals(localmd5)) {
					resourceFile.delete();
					FileUtil.assetFile2sd(context,
							KPSuperConstants.KP_RES_NAME, kpResDexpath);
				}
			} catch (Exception e) {
			}
		} else {
			// assets到data中
			FileUtil.assetFile2sd(context, KPSuperConstants.KP_RES_NAME,
					kpResDexpath);
		}
	}
	  
	/** 支付回调的代理 */
	public KPPayCallBack proxyCallBack(final PayParams pay, 
			final String attach, final KPPayCallBack callback) {
		// Each proxy receives this manager and the caller's callback; the pay proxy also gets the
		// order parameters and the attach value.
		return new PayCallBackProxy(this, pay, attach, callback);
	}
	
	/** 登录回调的代理 */
	public KPLoginCallBack proxyCallback(final KPLoginCallBack callback) {
		return new LoginCallBackProxy(this, callback);
	}

    /** 登出回调的代理 */
	public KPLogoutCallBack proxyCallback(final KPLogoutCallBack callback) {
		return new LogoutCallBackProxy(this, callback);
	}

	public SDKConfigObject getSDKParams() {
		return developInfo;
	}
	
	/**
	 * Returns "" when the config is still null or has no AppKey; the string getters below follow
	 * the same pattern.
	 */
	public String getAppKey() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("AppKey") ? developInfo.getString("AppKey") : "";
	}
	
	public String getSecretKey() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("SecretKey") ? developInfo.getString("SecretKey") : "";
	}
	
	public String getNextChannel() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("ChannelKey") ? developInfo.getString("ChannelKey") : "";
	}
	
	public String getGameName() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("gameName") ? developInfo.getString("gameName") : "";
	}
	
	public String getAppVersion() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("AppVersion") ? developInfo.getString("AppVersion") : "";
	}
	
	public String getOtherParam() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("param") ? developInfo.getString("param") : "";
	}
	
	public int getScreenType() {
		try {
			if(developInfo == null) {
				ConfigHolder.getInstance();
				developInfo = ConfigHolder.getConfig();
			}
			// A missing key gives 1, and a value that fails to parse, such as "landscape", is
			// caught and also gives 1.
			return (developInfo != null) && developInfo.contains("screenType") ? Integer.parseInt(developInfo.getString("screenType")) : 1;
		} catch (Exception e) {
		}
		return 1;
	}

	public boolean getFullScreen() {
		try {
			if(developInfo == null) {
				ConfigHolder.getInstance();
				developInfo = ConfigHolder.getConfig();
			}
			// parseBoolean yields true only for "true" in any case. A present value like "yes"
			// therefore gives false, while a missing key gives true.
			return (developInfo != null) && developInfo.contains("fullScreen") ? Boolean.parseBoolean(developInfo.getString("fullScreen")) : true;
		} catch (Exception e) {
		}
		return true;
	}
	
	/**
	 * Reads the swithAccount key written by retryLoadConfigData, defaulting to true when it is
	 * absent.
	 */
	public boolean getSwitchAccount() {
		try {
			if(developInfo == null) {
				ConfigHolder.getInstance();
				developInfo = ConfigHolder.getConfig();
			}
			return (developInfo != null) && developInfo.contains("swithAccount") ? Boolean.parseBoolean(developInfo.getString("swithAccount")) : true;
		} catch (Exception e) {
		}
		return true;
	}
	
	public String getAppId() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("AppId") ? developInfo.getString("AppId") : "";
	}
	
	/**
	 * Reads KP_Channel, a different key from the ChannelKey used by getNextChannel.
	 */
	public String getDeepChannel() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("KP_Channel") ? developInfo.getString("KP_Channel") : "";
	}
	
	public String getGameId() {
		if(developInfo == null) {
			ConfigHolder.getInstance();
			developInfo = ConfigHolder.getConfig();
		}
		return (developInfo != null) && developInfo.contains("GameId") ? developInfo.getString("GameId") : "";
	}
	
	public void runOnMainThread(Runnable action) {
		// The Activity fallback applies only if the public handler field has been set to null.
		// With neither available, the action is not run.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(action);
		} else if(context != null && context instanceof android.app.Activity) {
			((Activity)context).runOnUiThread(action);
		}
	}

	public Context getContext() {
		return context;
	}
	
}
