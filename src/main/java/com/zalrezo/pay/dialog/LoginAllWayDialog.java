/*
 * A login dialog where the user types or picks a saved account and password, then passes them to
 * LoginManager. onCreateView finds every widget by resource name through ReflectResource and
 * builds the account list from AccountStore. It then fills the boxes from values given earlier
 * through setAccount and setPwd. initListener sends all clicks to onClick, which opens other
 * dialogs through DialogManager, writes choices into global PayConstants fields, or shows a
 * drop-down of saved accounts. Picking one fills in its decoded stored password. Cancelling tells
 * PayManager's login listener only when PayConstants.KP_FLB_LOGIN_CANCEL is set.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.pay.adapter.AccountAdapter;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.PayManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKLoginCache;
import com.zalrezo.pay.util.KPSDKParams;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves as the click listener for every button and as the item listener for the
 * account drop-down.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public final class LoginAllWayDialog extends BaseBlurDialog implements
View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout accountLayout;//账号
	LinearLayout passwordLayout;//密码
	LinearLayout loginLayout;//登录
	private ImageView pwdToggleIcon;//显示/隐藏密码图标
	private EditText accountEdit;//帐号
	private EditText pwdEdit;//密码
	private TextView loginButton;//登录
	private TextView registerButton;//注册
	private TextView forgetAccountButton;//忘记账号
	private TextView forgetPwdButton;//忘记密码
	private ImageView moreAccountButton;//更多帐号的下拉箭头
	// Holds the saved name accounts followed by the phone accounts not already in it; its size
	// decides whether the drop-down arrow is shown and whether tapping it does anything.
	private List<String> accountList;//账号列表
	// Built on the first arrow tap and reused on later taps.
	private PopupWindow dropDownWindow;//下拉弹出窗
	private ListView accountListView;//账号列表
	private AccountAdapter accountAdapter;//适配器
	private View contentView;
	// Inflated apart from contentView; it holds the account ListView and becomes the drop-down's
	// content.
	private View accountListLayout;
	// Read only in onCreateView, so it must be set before the view is created.
	private String account;//传递过来的帐号
	private String pwd;//传递过来的密码
	//图标化登录方式的View
	private View iosButton;//ios
	private View androidButton;//安卓
	private View loginWayLayout;//登录方式选择区域
	private View loginRegisterText;//登录/注册
	
	@SuppressLint("ValidFragment")
	public LoginAllWayDialog(Context ctx) {
      super(ctx);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_login_allway_layout");
		// The same flag also decides whether onCancel notifies the login listener and whether the
		// close button is shown.
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		accountListLayout = ReflectResource.getInstance(mContext).getLayoutView("pay_account_list_layout");
		accountLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_layout");
		passwordLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_passwd");
		loginLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_login_layout");
		accountEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_accout_ed");
		pwdEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_pwd_ed");
		pwdToggleIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_change_passwd_status");
		registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_btn_regist");
		loginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_login_bt");
		forgetAccountButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_account_bt");
		forgetPwdButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_pwd_bt");
		moreAccountButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_moreaccount_bt");
		// Looked up in accountListLayout, not contentView, because the list lives in the drop-down
		// layout.
		accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(accountListLayout, "pay_account_listview");
		
		//以下获取安卓/ios登录方式的view初始化界面
		//安卓
   	    androidButton=ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_android");
   	    //ios
   	    iosButton=ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_ios");
   	    loginWayLayout=ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_ll_hhloginway");
   	    loginRegisterText=ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_textview_login");
   	    
   	    loginWayLayout.setVisibility(PayConstants.KP_MIXTURE? View.VISIBLE:View.GONE);//混合登录时才显示登录方式
		CheckUtil.inputFilterSpace(accountEdit);
		CheckUtil.inputFilterSpace(pwdEdit);
		accountList = new ArrayList<String>();
		// Runs before the prefill below, so an account or password passed in through the setters
		// replaces what initAccounts put in the boxes.
		initAccounts();//初始化账号信息
		
		//填充账号和密码
		if(account!=null){
			accountEdit.setText(account);
		}
		if(pwd!=null){
			pwdEdit.setText(pwd);
		}
		return contentView;
	}
	

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only when cancel is enabled and a listener exists are both login dialogs closed and the
		// cancel reported; otherwise only the base cancel runs.
		if (PayConstants.KP_FLB_LOGIN_CANCEL && PayManager.getInstance().getLoginListener() != null) {
			DialogManager.getInstance().closeLoginByNameDialog();
			DialogManager.getInstance().closeLoginAllWayDialog();
			PayManager.getInstance().getLoginListener().onLoginCanceled();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetAccountButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		moreAccountButton.setOnClickListener(this);
		accountListView.setOnItemClickListener(this);
		pwdToggleIcon.setOnClickListener(this);
		loginRegisterText.setOnClickListener(this);
		iosButton.setOnClickListener(this);
		androidButton.setOnClickListener(this);
		
		View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
		// The close button appears only when both flags are true. A tap goes through
		// onCancel(null), so it follows the same path as a system cancel.
		if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCancel(null);
				}
			});
		} else {
			closeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeListener() {
		super.removeListener();
		// Any exception while clearing is swallowed, so this method never throws to its caller.
		try {
			registerButton.setOnClickListener(null);
			loginButton.setOnClickListener(null);
			forgetAccountButton.setOnClickListener(null);
			forgetPwdButton.setOnClickListener(null);
			moreAccountButton.setOnClickListener(null);
			accountListView.setOnItemClickListener(null);
			pwdToggleIcon.setOnClickListener(null);
		} catch (Exception e) {
		}
	}



	// Splits the '&'-joined strings from AccountStore and merges them. For example, names "a&b"
	// and phones "b&c" give accountList [a, b, c]: the adapter receives [a, b] through setAccounts
	// and [c] through addAccounts. With 2 or more entries the adapter is attached; with exactly 1
	// the box is prefilled; with 0 or 1 the arrow is hidden.
	private void initAccounts() {
		String accountsStr = AccountStore.getAccountNames(mContext);
		String phonesStr = AccountStore.getPhoneAccounts(mContext);
	
		// When an account is removed from the list, the input boxes are cleared if they hold that
		// account.
		accountAdapter = new AccountAdapter(mContext, new AccountAdapter.AccountRemovedListener() {
			@Override
			public void onAccountRemoved(String account) {
				clearIfCurrentAccount(account);
			}
		});
		

		accountList = new ArrayList<String>();
		if (!TextUtils.isEmpty(accountsStr)) {
			String accounts[] = accountsStr.split("&");
			List<String> list = Arrays.asList(accounts);
			accountList.addAll(list);
			accountAdapter.setAccounts(list);
		}
		if (!TextUtils.isEmpty(phonesStr)) {
			String phones[] = phonesStr.split("&");
			List<String> list = Arrays.asList(phones);
			//过滤掉已存在的账号
			List<String> newList = new ArrayList<String>();
			for (String phone : list) {
				// Only phones that already appear among the name accounts are dropped; repeats
				// inside the phone string itself are kept.
				if (!accountList.contains(phone)) {
					newList.add(phone);
				}
			}
			accountList.addAll(newList);
			accountAdapter.addAccounts(newList);
		}
		
		
		// The ListView gets an adapter only in this case, and the arrow handler also requires 2 or
		// more entries, so the drop-down is never shown empty.
		if (accountList.size() > 1) {
			accountListView.setAdapter(accountAdapter);
		} else if (accountList.size() == 1) {
			accountEdit.setText(accountList.get(0));
			// Puts the cursor after the last character.
			Selection.setSelection(accountEdit.getText(), accountEdit.getText().toString().length());
		}
		if (accountList.size() <= 1) {
			moreAccountButton.setVisibility(View.INVISIBLE);
		}

		//初始化输入框
		String lastAccount = AccountStore.getLastNameAccount(mContext);
		String lastPhone = AccountStore.getLastPhoneAccount(mContext);
		// This runs last and replaces any single-account prefill above. It falls back to the last
		// phone account when there is no last name account, and an empty value clears the box.
		accountEdit.setText(TextUtils.isEmpty(lastAccount) ? lastPhone : lastAccount);

		
	}

	//被删除的账号正是当前输入的账号时，清空输入框
	public void clearIfCurrentAccount(String account) {
		// The account must not be null. The comparison is exact, so an entry that differs only in
		// case leaves the boxes as they are.
		if (account.equals(accountEdit.getText().toString())) {
			accountEdit.setText("");
			pwdEdit.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, so this relies on every wired view having a different id.
		int id = v.getId();
		if (id == registerButton.getId()) {
			DialogManager.getInstance().showRegisterDialog(mContext);
		} else if (id == loginButton.getId()) {
			KPSDKParams.getInstance(mContext).setBeginWayIsCode(false);
			DialogManager.getInstance().showProgressDialog("", mContext);
			String account = accountEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			// Stores the typed account in a global before the login call so other code can read
			// it; the text is sent exactly as it appears in the box.
			PayConstants.LOGIN_ACCOUNT = account;
			LoginManager.getInstance().login(getActivity(), account, pwd);
		} else if (id == pwdToggleIcon.getId()) {
			// Only the exact text|password type counts as hidden. Any other type, such as plain
			// text after a toggle, falls to the else branch and becomes hidden again.
			if (pwdEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				pwdToggleIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd_open"));
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				pwdToggleIcon.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd"));
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		} else if (id == forgetAccountButton.getId()) {
			//通过邮箱找回账号
			DialogManager.getInstance().showFindAccountToEmailDialog(mContext);
		} else if (id == forgetPwdButton.getId()) {
			//手机号找回密码
			DialogManager.getInstance().showFindPwdByPhoneDialog(mContext);
		} else if (id == moreAccountButton.getId()) {
			// Fewer than two accounts makes the tap do nothing, which matches the arrow being
			// hidden by initAccounts.
			if (accountList.size() >= 2) {
				passwordLayout.setVisibility(View.INVISIBLE);
				loginLayout.setVisibility(View.INVISIBLE);
				if (dropDownWindow == null) {
					// The width is taken from accountLayout at the first tap and the height is
					// fixed at 123 dp; because the window is cached, later layout size changes are
					// not picked up.
					dropDownWindow = new PopupWindow(accountListLayout,
							accountLayout.getWidth(), ScreenUtils.dip2px(mContext, 123), true);
					dropDownWindow.setOutsideTouchable(true);
					dropDownWindow.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_bg_transparent"));
					dropDownWindow.setFocusable(true);
				}
				dropDownWindow.showAsDropDown(accountLayout, 0, 0);
				// Set again on every show, replacing the earlier listener. It restores the
				// password and login areas hidden above.
				dropDownWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							//下拉框关闭时恢复密码和登录区域
							@Override
							public void onDismiss() {
								passwordLayout.setVisibility(View.VISIBLE);
								loginLayout.setVisibility(View.VISIBLE);
							}
						});
				// Refreshes the list so that entries removed since the last show are not
				// displayed.
				accountAdapter.notifyDataSetChanged();
			}
		} else if(id == iosButton.getId()){
			//ios点击事件
			iosButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_logo_bottom_line_press"));
			androidButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_logo_bottom_line"));
			// The device type is a global field that later requests read, and the choice is also
			// saved in KPSDKLoginCache for the next login.
			PayConstants.NET_DEVICE_TYPE="hhios";
			KPSDKLoginCache.getInstance(mContext).setLastLoginIsIos(true);
		} else if(id == androidButton.getId()){
			//安卓点击事件
			androidButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_logo_bottom_line_press"));
			iosButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_logo_bottom_line"));
			PayConstants.NET_DEVICE_TYPE="android";
			KPSDKLoginCache.getInstance(mContext).setLastLoginIsIos(false);
		}else if(id == loginRegisterText.getId()){
			//点击登录/注册文字时，弹出注册窗口 
			DialogManager.getInstance().showRegisterAndLoginDialog(mContext);
			// The other dialog is shown before this one is closed.
			DialogManager.getInstance().closeLoginAllWayDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The entry is taken from the adapter rather than accountList, so positions match what the
		// list shows after removals.
		String account = accountAdapter.getItem(position);
		accountEdit.setText(account);
		Selection.setSelection(accountEdit.getText(), account.length());
		String passwd = null;
		//解密保存的密码
		try {
			String loginType = accountAdapter.getLoginType(account);
			// The stored password is read from the name store or the phone store depending on the
			// account's login type. Any failure in the lookup or the decoding leaves the password
			// box empty.
			if ("login_from_name".equals(loginType)) {
				passwd=DesUtil.decode(AccountStore.getNamePassword(account,mContext));
			} else {
				passwd=DesUtil.decode(AccountStore.getPhonePassword(account,mContext));
			}
			pwdEdit.setText(passwd);
		} catch (Exception e) {
			pwdEdit.setText("");
		}
		if (dropDownWindow != null) {
			// Dismissing also triggers the listener that shows the password and login areas again.
			dropDownWindow.dismiss();
		}
		
	}
	
	

	// Has an effect only if called before onCreateView.
	public void setAccount(String account) {
		this.account = account;
	}



	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
