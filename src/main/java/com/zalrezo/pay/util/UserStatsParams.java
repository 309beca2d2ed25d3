/*
 * Counts user actions in a private SharedPreferences file and exposes the counts for reporting. A
 * single process-wide instance is created from the first Context passed in. saveUserAct increments
 * the integer stored under the action's numeric value used as a string key. getAllCount returns
 * every counter as a string and can reset the file. Both hold the class lock, so an increment
 * cannot interleave with a read-and-clear. Events are also sent through ReYunUtil, and a first-run
 * hook reports and counts the first launch.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.api.RegisterApi;
import com.zalrezo.pay.constants.PayConstants;

import java.util.HashMap;
import java.util.Map;

public class UserStatsParams {
	
	public final static String SettingFile = "KPSDKUserStats";
	
	protected SharedPreferences mSettings;
	/**
	 * A single Editor is reused for every write. Each write commits at once, so no edits are left
	 * pending between calls.
	 */
	protected SharedPreferences.Editor mEditor;
	/**
	 * volatile so the double-checked locking in getUserStatsParams sees a fully built instance.
	 */
	private static volatile UserStatsParams INSTANCE;
	
	private UserStatsParams(Context ctx){
		mSettings = ctx.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
	}
	
	/**
	 * Only the first call's Context is used; later calls return the same instance and ignore ctx.
	 */
	public static UserStatsParams getUserStatsParams(Context ctx){
		if(INSTANCE == null) {
            synchronized(UserStatsParams.class) {
                if(INSTANCE == null) {
                    INSTANCE = new UserStatsParams(ctx);
                }
            }
		}
		return INSTANCE;
	}
	
	/**
	 * Each value becomes the preferences key for its counter, e.g. FIRSTRUN(8) is counted under
	 * "8". The values run 0 to 27, one per constant.
	 */
	public enum UserAct{
		BTN_FLOAT_ACCOUNTCENTER(0),BTN_FLOAT_ACT(1),BTN_FLOAT_GIFT(2),BTN_FLOAT_VIP(3),
		BTN_LOGIN_USEPHONE(4),BTN_LOGIN_USENAME(5),BTN_REGIST_USEPHONE(6),BTN_REGIST_USENAME(7),FIRSTRUN(8),
		BTN_FLOAT_HOME(9),HOME_SIGN_DOWNLOAD(10),HOME_GIFT_MORE(11),HOME_GIFT_GET(12),HOME_VOUCHER_MORE(13),
		HOME_VOUCHER_CLICK(14),HOME_GAME_MORE(15),HOME_GAME_DOWNLOAD(16),DIALOG_FLB_DOWNLOAD(17),DOWNLOAD_FLB(18),
		HOME_ACTIVITY_MORE(19),HOME_ACTIVITY_CLICK(20),DOWNLOAD_FLB_HIDE(21),DOWNLOAD_FLB_HIDE_SUCCESS(22),
		DOWNLOAD_FLB_HIDE_INSTALL(23),HOME_TIP_CANCEL(24),SELECT_VOUCHER(25),MYVOUCHER_SHOW_FROM_VOUCHERTIP(26),
		VOUCHERTIP_SHOW(27);
       
        private int value=0;
       
        private UserAct(int value) {
          this.value = value;
        }
       
        public final int getValue(){
        	return value;
        }
    }
	/**
	 * Each constant carries an event name string returned by getValue.
	 */
	public enum ReyunUserAct{
		BTN_LOGIN("event_loginBtn"),BTN_REGIST("event_accountRegBtn"),BTN_FINDPWD("event_pwdFindBtn"),
		BTN_FINDPWD_USERNAME_NEXT("event_userNameFindPwd_nextBtn"),
		BTN_FINDPWD_TEL("event_telFindPwdBtn"),BTN_FINDBACK("event_rememberBtn"),BTN_FINDPWD_TEL_NEXT("event_telFindPwd_nextBtn"),
		BTN_REGIST_USERNAME("event_userNameReg_regBtn"),BTN_SWITCH_TEL("event_btn_switch_tel"),
		BTN_REGIST_LOGIN_USERNAME("event_regist_login_username"),
		BTN_REGIST_FAST("event_regist_fast"),BTN_REGIST_TEL_COMMIT("event_useTelRegBtn"),
		BTN_SWITCH_USERNAME("event_switch_username"),BTN_REGIST_TEL_LOGIN("event_reigst_tel_login"),
		BTN_REGIST_FAST_COMMIT("event_oneKeyReg_regBtn"),
		BTN_REGIST_FAST_CANCEL_LOGIN("event_reigst_fast_cancel_login"),
		BTN_REGIST_FAST_SUCCESS_LOGIN("event_regist_fast_success_login"),BTN_REALNAME_COMMIT("event_realName_completeBtn"),
		BTN_REALNAME_CLOSE("event_realName_closeBtn"),BTN_FLOAT_CLICK("event_assistantClick"),EVENT_LOGOUT("event_logoutBtn"),
		EVENT_PAYVIEW("event_view_pay"),BTN_PAY_MYVOUCHER("event_pay_myvoucher"),
		BTN_PAY_SELECTVOUCHER("event_pay_myvoucher_select"),BTN_FINDACCOUNT("event_findaccount"),
		BTN_FINDACC_COMMIT("event_findaccount_commit"),BTN_FINDACC_BACK("event_findaccount_back"),
		BTN_FINDACC_RESEND("event_findaccount_resend"),BTN_FINDACC_RELOGIN("event_findaccount_relogin"),
		BTN_REGIST_FAST_SCREEN("event_regist_fast_screen");
		private String value="";
       
        private ReyunUserAct(String value) {
          this.value = value;
        }
       
        public final String getValue(){
        	return value;
        }
	}
	
	/**
	 * The value is appended to the event id that saveReyunAct builds.
	 */
	public enum ReyunAct{
		LOGIN(2),REGIST(6),REGIST_ONKEY(7),REGIST_USERNAME(8),REGIST_SUCCESS(9),REGIST_FAIL(10),FIRST_LOGIN(12);
       
        private int value=0;
       
        private ReyunAct(int value) {
          this.value = value;
        }
       
        public final int getValue(){
        	return value;
        }
    }
	
	public void saveUserAct(UserAct act){
		if(act==null)return;
		CLog.d("stat_user", "统计用户行为:" + act);
		// Locks on the class object, the same lock getAllCount uses, so an increment and a
		// read-and-clear cannot overlap.
		synchronized (UserStatsParams.class) {
			// Example: the first FIRSTRUN call reads the missing key "8" as 0 and stores 1; the
			// next call stores 2.
			int count = loadKey(act.getValue() + "") + 1;
			saveKey(act.getValue() + "", count);			
		}
	}

	public static void saveReyunAct(ReyunAct act){
		// The id joins APPID, "_", CHANNEL_KEY, "_event_" and the value, so LOGIN ends in
		// "_event_2". There is no null check here, so a null act throws a NullPointerException.
		ReYunUtil.setEvent(PayConstants.APPID+"_"+PayConstants.CHANNEL_KEY+"_event_"+act.getValue());
	}
	
	public void saveFirstRun(Context ctx){
		// Reporting and counting happen only when getFirstRun(false) returns true.
		if(KPSDKParams.getInstance(ctx).getFirstRun(false)){
			RegisterApi.instance.reportFirstRun(ctx);
			
			saveUserAct(UserAct.FIRSTRUN);
		}
	}

	private int loadKey(String key){
		  // A counter that was never saved reads as 0.
		  return mSettings.getInt(key, 0);
	}
	
	private void saveKey(String key, int v){
		mEditor.putInt(key, v);
		mEditor.commit();
	}
	
	public Map<String, String> getAllCount(boolean bfresh){
		synchronized (UserStatsParams.class) {
			Map<String, ?> map = mSettings.getAll();
			// The counts are read before the file is cleared, so when bfresh is true the counters
			// are returned and then reset to start again from 0.
			if(bfresh){
				mEditor.clear();
				mEditor.commit();
			}
			// The stored values are Integers; each is given as its decimal string.
			Map<String, String> counts = new HashMap<String, String>();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				counts.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
			return counts;
		}
	}
}
