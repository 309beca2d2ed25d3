/*
 * Holds one shared wrapper around a single private SharedPreferences file, plus string constants
 * whose values serve as key names for it. getInstance creates the wrapper lazily from the
 * application context. Every later caller gets that same object and its one shared Editor. Each
 * save, remove and clear method stages its change on that Editor and commits it at once, so the
 * write is on disk before the method returns. The load methods read straight from the preferences
 * and return a caller-chosen default, or an empty string in the case of loadKey.
 */
package com.telmerio.hwsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class NetAddressUriSetting {
	/**
	 * Name of the preferences file the constructor opens; changing it points every instance method
	 * at a different store that starts out empty.
	 */
	public static final String SettingFile  = "NetAddressUriSetting";

	/**
	 * The key constants are short decimal strings that are compared as text, so each must be
	 * unique among keys meant to hold distinct values; they are not listed in numeric order.
	 */
	public static final String LOGIN_URL_KEY = "1";// 登录
	public static final String SEND_EMAIL_URL_KEY = "3";// 发送邮件
	public static final String GET_USERINFO_URL_KEY = "4";// 获取用户信息
	public static final String UPDAET_PWD_URL_KEY = "6";
	public static final String RECHARGE_RECORD_URL_KEY = "7";// 获取日志信息
	public static final String GET_MESSAGELIST_URL_KEY = "8";// 获取消息列表
	public static final String ALIPAY_URL_KEY = "10";// 支付--支付宝
	public static final String TENPAY_URL_KEY = "11";// 支付-财付通
	public static final String ONLINE_PAY_URL_KEY = "12";// 支付-充值卡
	public static final String YEE_PAY_URL_KEY = "13";// 支付-易宝支付
	public static final String GET_AMOUNTLIST_URL_KEY = "14";// 获取充值金额
	public static final String CONSUME_AMOUNT_URL_KEY = "15";// 上传游戏币消费情况
	public static final String QUERY_MSG_URL_KEY = "24";// 查看公告列表
	public static final String SET_EMAIL_URL_KEY = "20";// 设置邮箱
	public static final String AUTH_URL_KEY = "19";// 第三方认证
	public static final String READ_MSG_URL_KEY = "21";// 已读消息
	public static final String SET_USERGAMEROLE_URL_KEY = "22";// 游戏角色信息标记
	public static final String UPDATE_VERSION_URL_KEY = "23";// 检测版本更新
	public static final String REGISTER_URL_KEY = "26";// 注册用户
	public static final String REGISTER_CHENCK_CODE_URL_KEY = "27";// 获取注册验证码
	public static final String REGISTER_USER_NAME_URL_KEY = "28";// 获取推荐用户名
	public static final String REGISTER_TEL_URL_KEY = "29";// 注册手机并抵用代金券
	public static final String LOGIN_PHONE_URL_KEY = "30";// 手机登录
	public static final String BINGD_TEL_URL_KEY = "31";// 绑定手机号
	public static final String BINGD_EMAIL_URL_KEY = "32";// 绑定邮箱
	public static final String CHANGE_PASSWD_URL_KEY = "33";// 修改密码
	public static final String CHANGE_PASSWD_BY_TEL_URL_KEY = "34";// 通过手机更改密码
	public static final String CHANGE_PASSWD_BY_EMAIL_URL_KEY = "35";// 通过邮箱更改密码
	public static final String FIND_PASSWD_BY_TEL_URL_KEY = "36";// 通过手机找回密码
	public static final String FIND_PASSWD_BY_EMAIL_URL_KEY = "37";// 通过邮箱找回密码
	public static final String FIND_ACCOUNT_BY_TEL_URL_KEY = "38";// 通过手机找回帐号
	public static final String FIND_ACCOUNT_BY_EMAIL_URL_KEY = "39";// 通过邮箱找回帐号
	public static final String CHANGE_USER_INFO_URL_KEY = "40";// 修改用户昵称
	public static final String GET_BINDING_INFO_URL_KEY = "41";// 获取绑定信息
	public static final String CHANGE_EMAIL_URL_KEY = "42"; // 更改邮箱
	public static final String GET_TEL_CHECKCODE_URL_KEY = "43"; // 获取手机验证码
	public static final String VALID_TEL_CODE_URL_KEY = "44"; // 验证手机验证码
	public static final String CHANGE_TEL_BY_EMAIL_URL_KEY = "45"; // 通过邮箱更改手机号
	public static final String CHECK_EMAIL_CHANGE_TEL_URL_KEY = "46"; // 通过判断邮箱改手机号
	public static final String USER_UNBIND_EMAIL = "47";// 解绑邮箱
	public static final String DEEP_LOGIN_KEY = "49";// 深度登录接口
	public static final String DEEP_CREATE_ORDER_KEY = "50";// 深度创建订单
	public static final String DEEP_LOAD_CALLBACK_URL_KEY = "51"; // 深度获取回调地址
	public static final String VOUCHERS_CREATE_ORDER_KEY = "53";// 代金券下定单
	public static final String UC_LOGIN_URL_KEY = "52";//uc登陆
	/**
	 * The values 99997 to 99999 lie outside the small-number range used by the other keys, so
	 * adding a new small-number key does not collide with them.
	 */
	public static final String VOUCHERS_SHOW_STATUS_KEY = "99998";// 用户状态获取
	public static final String GET_VOUCHERS_LIST_KEY = "54";// 下载点获取优惠券列表

	public static final String GET_USABLE_VOUCHER_KEY = "55";// 获得可用代金券信息
	public static final String GET_USER_GAME_LIST_KEY = "56";// 获得用户游戏列表信息
	public static final String VOUCHERS_RECHARGE_KEY = "57";// 代金券充值
	public static final String USER_ONLINE_ACTIVE_KEY = "60";// 用户在线激活
	public static final String USER_CLICK_ADVERT_KEY = "59";// 统计用户广告点击次数
	public static final String GET_ADVERT_LIST_KEY = "58";// 获取广告图片
	public static final String GET_VOUCHER_CODE_INFO_KEY = "78";// 获取代金券充值码信息
	public static final String GET_VOUCHER_USER_OR_NOT_KEY = "77";// 获取代金是否是新人使用的

	public static final String GET_VOUCHERS_COUNT_KEY = "75";// 获取代金券总数

	public static final String GET_SDKFILECHECK_KEY = "80";// 深度SDK升级判断更新
	public static final String GET_USERBUBBLE_KEY = "87";  // 用户获取的气泡信息
	public static final String GET_ALLPRIVILEGE_KEY= "86"; // 获取特权功能集
	public static final String GET_SETPRIVATESERVICE_KEY = "89"; //设置功能特权服务
	public static final String GET_ACTIVITYLIST_KEY = "90";   // 获取活动列表
	public static final String GET_GIFTLIST_KEY = "91";   //获取礼包列表
	
	public static final String DEEP_IS_DEBUG = "99999";// 是否是debug版本
	/**
	 * 获取抵用券列表地址
	 */
	public static final String GET_VOUCHERS_URL_KEY = "99997";

	public static final String USERROLE_UPLOAD_URL_KEY = "116";//上传游戏角色信息

	public static final String GET_PRIVILEGETYPE_KEY= "82";

	public static final String GET_PRIVILEGELIST_KEY = "83";// 取得特权服务列表

	public static final String GET_SETPRIVILEGELIST_KEY = "84";// 通过该接口取得个人设置的特权服务功能列表

	public static final String GET_VIPCONFIG_KEY = "85";//会员中心配置信息

	public static final String GET_USERPRIVILEGEINFO_KEY = "88";//取得该用户的特权信息

	public static final String GET_USERGROWTH_KEY	= "81";//取得用户成长值状态

	public static final String GET_MYGIFTDETAILS_KEY = "92";//根据礼包ID取得礼包详情

	public static final String GET_USERGIFTDETAILS_KEY = "93";//查看某款游戏是否已经领取某个礼包

	public static final String GET_PAY_CONFIG_KEY = "94";//获取自动充值配置信息

	public static final String GET_USERSIGN_KEY = "95";//获取用户签到状态信息

	public static final String CHANGEUSERINFOV2_KEY = "96";//根据模块修改用户信息V2

	public static final String GET_USER_SIGNINFO_KEY = "97";//获取用户签到信息

	public static final String GET_CHECK_CODE_KEY = "98";//获取验证码接口

	public static final String GET_LUCKY_ACTLIST = "100";//获取幸运十二宫列表

	public static final String GET_SOURCE_URL_CONFIG_KEY = "99";//获取充值平台，支付地址接口


    public static final String USER_RESET_NAME = "104";   //修改用户别名
    /**
     * UC_RECHARGE_PINGTAI_KEY and CALLBACK_KPB both hold "102", so reading or writing through
     * either name touches the same stored entry.
     */
    public static final String UC_RECHARGE_PINGTAI_KEY = "102";   //充值平台的充值
    public static final String CALLBACK_KPB= "102";   //E币充值回调地址
	public static final String GET_PAY_RESULT = "105";//查看支付结果
	public static final String GET_KPB_RESULT = "106";//查新E币充值结果
	public static final String GET_SDK_EXTEND_PARAM = "107";//获取SDK获取的参数列表(带补充接口)

	public static final String ANTI_ADDICTION = "110";//防沉迷
	public static final String DOWNLOAD_WEIXIN = "111";//微信下载地址
	public static final String USER_KPCOIN_CHARGELIST = "101";//用户E币兑换信息列表
	public static final String GET_SUPER_NOTICE = "109";//获取SDK公告信息
    /**
     * CALLBACK_PAY and RECHARGE_ALL_KEY both hold "103", so they share one stored entry.
     */
    public static final String CALLBACK_PAY = "103";   //支付回调地址
	public static final String RECHARGE_ALL_KEY = "103";   // 用户带来充值的统一下单分为：易宝, 卡普币, 支付宝, 微信
	public static final String UC_PAY_WEB_ALIPAY_KEY = "62";       //用户带来充值的统一下单分为：易宝, 卡普币, 支付宝, 微信
	public static final String UC_PAY_WEB_BANK_CARD_KEY = "63";   //用户带来充值的统一下单分为：易宝, 卡普币, 支付宝, 微信



	public static final String UC_GET_EMAIL_CODE_KEY = "64";
	public static final String UC_VALIDATA_EMAIL_CODE_KEY = "65";
	public static final String UC_USER_BD_EMAIL_BY_CODE_KEY = "66";

	public static final String UC_EMAIL_CHANGE_PASSWD_BY_CODE_KEY = "67";   //通过邮箱修改密码

	public static final String UC_GET_USERINFO_KEY = "68";      // 获取用户信息

	public static final String UC_RECHARGE_RESULT_KEY = "70";   // 查询充值结果

	public static final String UC_RECHARGE_RESULT_ALIPAY_KEY = "71";   // 支付宝充值

	public static final String UC_RECHARGE_RESULT_BANK_KEY = "72";   // 银行卡充值

	public static final String UC_RECHARGE_RESULT_WEIXIN_KEY = "73";   // 微信支付

	public static final String UC_RECHARGE_RESULT_WEIXIN_CALLBACK_KEY = "74";   // 微信支付


	public static final String CREATE_ORDER_NEW_KEY = "76";

	public static final String SUPERSDK_PARAM = "138";//superSDK接口测试路径
	public static final String SUPER_GET_PAYPARAM = "124";//superSDK获取支付参数的接口
	public static final String SUPER_PAY = "125";//superSDK获取支付结果的接口


	public static final String SUPERDK_GOODSID_MAP = "141";//superSDK获取下单的映射ID

	public static final String LOG_COLLECT = "131"; //日志收集接口
	public static final String CUSTOMER_SERVICE_KEY = "129"; //客服手机
	public static final String CUSTOMER_PICTURE_UPLOAD_KEY = "130"; //客服图片上传

	public static final String GET_SUPER_NOTICE_V2 = "142";//获取SDK公告地址信息



	/**
	 * Application context captured by getInstance; only the constructor uses it, to open the
	 * preferences file.
	 */
	private Context mContext;

	/**
	 * Backing store read by every load method and by contains.
	 */
	protected SharedPreferences 		mSettings;

	/**
	 * A single Editor, created once and reused by every write method; edits staged on it through
	 * getEditor stay pending until some commit on this same Editor runs.
	 */
	protected SharedPreferences.Editor 	mEditor;
	
	/**
	 * Lazily created shared instance; it stays null until the first getInstance call.
	 */
	private static NetAddressUriSetting mInstance = null;

	private NetAddressUriSetting(Context context) {
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE, so only this application can read the file.
		mSettings = mContext.getSharedPreferences(SettingFile, 0);
		mEditor = mSettings.edit();
	}

	/**
	 * Builds the instance on the first call from context.getApplicationContext(), so the static
	 * field does not keep a passed Activity alive; the context given on any later call is ignored.
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static NetAddressUriSetting getInstance(Context context) {
		if (mInstance == null) {
			synchronized (NetAddressUriSetting.class) {
				if (mInstance == null) {
					mInstance = new NetAddressUriSetting(context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	
	public String loadKey(String keyName) {
		// A missing key yields an empty string rather than null, so telling an absent key from one
		// stored as empty needs contains.
		return mSettings.getString(keyName, "");		
	}

	public void saveKey(String keyName, String keyValue) {
		mEditor.putString(keyName, keyValue);
		// commit writes synchronously, and its boolean result is dropped, so a failed write is not
		// reported to the caller.
		mEditor.commit();
	}

	/**
	 * Exposes the shared Editor for batched writes; the caller must call commit on it, or the
	 * changes are written only when the next save, remove or clear method here commits.
	 */
	public SharedPreferences.Editor getEditor() {
		return mEditor;
	}

	public void removeKey(String keyName) {
		mEditor.remove(keyName);
		mEditor.commit();
	}

	public void clearkeys() {
		// Removes every entry in the file, including entries not named by the constants above.
		mEditor.clear();
		mEditor.commit();
	}
	
	public void saveBooleanKey(String keyName, boolean keyValue) {
		mEditor.putBoolean(keyName, keyValue);
		mEditor.commit();
	}

	public void saveIntKey(String keyName, int keyValue) {
		mEditor.putInt(keyName, keyValue);
		mEditor.commit();
	}

	public void saveLongKey(String keyName, long keyValue) {
		mEditor.putLong(keyName, keyValue);
		mEditor.commit();
	}

	public boolean contains(String keyName) {
		return mSettings.contains(keyName);
	}

	public boolean loadBooleanKey(String keyName, boolean defaultValue) {
		return mSettings.getBoolean(keyName, defaultValue);
	}

	/**
	 * The typed getters throw ClassCastException when the key holds another type; for example,
	 * loadIntKey on a key written by saveKey throws.
	 */
	public int loadIntKey(String keyName, int defaultValue) {
		return mSettings.getInt(keyName, defaultValue);
	}

	public long loadLongKey(String keyName, long defaultValue) {
		return mSettings.getLong(keyName, defaultValue);
	}
}
