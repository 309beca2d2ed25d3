/*
 * A login dialog for name accounts only. It reads whether cancelling is allowed from the asset
 * file KPFLB.ini, lists the saved name accounts in a drop-down, and sends the typed account and
 * password to LoginManager. onCreateView finds the widgets by resource name and blocks text
 * selection and copy menus on both input boxes. initListener then sends clicks to onClick, which
 * opens registration or recovery dialogs, toggles password visibility, or switches to phone login.
 */
package com.zalrezo.pay.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.pay.adapter.AccountListAdapter;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.PayManager;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@SuppressLint("NewApi")
public final class LoginByNameDialog extends BaseBlurDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout accountLayout;
	LinearLayout passwordLayout;
	LinearLayout loginLayout;
	private ImageView pwdToggleIcon;
	private CustomText accountEdit;
	private CustomText pwdEdit;
	private TextView loginButton;
	private TextView telLoginText;
	private TextView registerButton;
	private TextView forgetAccountButton;
	private TextView forgetPwdButton;
	private ImageView moreAccountButton;
	private List<String> accountList;
	private PopupWindow dropDownWindow;

	private ListView accountListView;
	private AccountListAdapter accountAdapter;
	private View contentView;
	private View accountListLayout;
	/**
	 * Stays false when the ini file, or its LoginDialogCancleEnable key, is missing; the exception
	 * is logged and cancelling is then turned off.
	 */
	private boolean cancelEnabled;

	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_login_layout");

		try {
			Properties properties = new Properties();
			// The stream is closed in the finally block even when load throws.
			InputStream inputStream = getResources().getAssets().open("KPFLB.ini");
			try {
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}
			// parseBoolean returns true only for "true" in any letter case; every other value
			// gives false.
			cancelEnabled = Boolean.parseBoolean(properties.get("LoginDialogCancleEnable").toString());
			
		} catch (Exception e2) { 
			LogUtil.e(e2.getMessage());
		}
		
		// Called after the ini read so the parsed value, or false, is applied.
		setCancelable(cancelEnabled);
		accountListLayout = ReflectResource.getInstance(mContext).getLayoutView("pay_account_list_layout");
		accountLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_layout");
		passwordLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_passwd");
		loginLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_login_layout");
		accountEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_accout_ed");
		pwdEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_pwd_ed");
	
		pwdToggleIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_change_passwd_status");
		registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_register_bt");
		loginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_login_bt");
		telLoginText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_textview_tel");
		forgetAccountButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_account_bt");
		forgetPwdButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_pwd_bt");
		moreAccountButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_moreaccount_bt");
		accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(accountListLayout, "pay_account_listview");
		
		CheckUtil.inputFilterSpace(accountEdit);
		CheckUtil.inputFilterSpace(pwdEdit);
		configureEditText(accountEdit);
		configureEditText(pwdEdit);
		accountList = new ArrayList<String>();
		String accountsStr = AccountStore.getAccountNames(mContext);
		// Assumes a non-null string. An empty string leaves accountList empty and accountAdapter
		// null.
		if (!accountsStr.equals("")) {
			// A fixed-size list backed by the split array and handed to the adapter; positions in
			// onItemClick index into this same list.
			accountList = Arrays.asList(accountsStr.split("&"));
			accountAdapter = new AccountListAdapter(mContext, accountList, "login_from_name");
			accountListView.setAdapter(accountAdapter);
		}
		// This prefill is always replaced just below by the last name account, which clears the
		// box when that value is empty.
		if (accountList.size() == 1) {
			accountEdit.setText(accountList.get(0));
			Selection.setSelection(accountEdit.getText(), accountEdit.getText().toString().length());
		}
		//初始化输入框
		String lastAccount = AccountStore.getLastNameAccount(mContext);
		accountEdit.setText(lastAccount);

		return contentView;
	}
	


	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Closes only this dialog, then reports the cancel to the login listener.
		if (cancelEnabled && PayManager.getInstance().getLoginListener() != null) {
			DialogManager.getInstance().closeLoginByNameDialog();
			PayManager.getInstance().getLoginListener().onLoginCanceled();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		telLoginText.setOnClickListener(this);
		forgetAccountButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		moreAccountButton.setOnClickListener(this);
		accountListView.setOnItemClickListener(this);
		pwdToggleIcon.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		try {
			registerButton.setOnClickListener(null);
			loginButton.setOnClickListener(null);
			telLoginText.setOnClickListener(null);
			forgetAccountButton.setOnClickListener(null);
			forgetPwdButton.setOnClickListener(null);
			moreAccountButton.setOnClickListener(null);
			accountListView.setOnItemClickListener(null);
			pwdToggleIcon.setOnClickListener(null);
		} catch (Exception e) {
		}
	}


	/**
	 * On API levels above GINGERBREAD_MR1, turns off long-press and selection. Returning false
	 * from onCreateActionMode stops the copy/paste bar from appearing, and NO_EXTRACT_UI keeps the
	 * keyboard from opening a full-screen editor. setImeOptions replaces any IME options set
	 * earlier. On older levels the box is left unchanged.
	 */
	private void configureEditText(EditText editText) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			editText.setLongClickable(false);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			editText.setTextIsSelectable(false);
			editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == registerButton.getId()) {
			DialogManager.getInstance().showRegisterByTelDialog(mContext, false);
		} else if (id == loginButton.getId()) {
			DialogManager.getInstance().showProgressDialog("", mContext);
			String account = accountEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			PayConstants.LOGIN_ACCOUNT = account;
			LoginManager.getInstance().login(getActivity(), account, pwd);
		} else if (id == pwdToggleIcon.getId()) {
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
			//通过账号找回密码
			DialogManager.getInstance().showFindPwdByNameDialog(mContext);
		} else if (id == moreAccountButton.getId()) {
			// The arrow stays visible with fewer than two accounts but does nothing. Requiring two
			// also means accountAdapter is non-null when notifyDataSetChanged runs.
			if (accountList.size() >= 2) {
				passwordLayout.setVisibility(View.INVISIBLE);
				loginLayout.setVisibility(View.INVISIBLE);
				if (dropDownWindow == null) {
					// Width comes from accountLayout at the first tap and height is 123 dp; the
					// cached window keeps that size afterwards.
					dropDownWindow = new PopupWindow(accountListLayout,
							accountLayout.getWidth(), ScreenUtils.dip2px(mContext, 123), true);
					dropDownWindow.setOutsideTouchable(true);
					dropDownWindow.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_bg_transparent"));
					dropDownWindow.setFocusable(true);
				}
				dropDownWindow.showAsDropDown(accountLayout, 0, 0);
				dropDownWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							//下拉框关闭时恢复密码和登录区域
							@Override
							public void onDismiss() {
								passwordLayout.setVisibility(View.VISIBLE);
								loginLayout.setVisibility(View.VISIBLE);
							}
						});
				accountAdapter.notifyDataSetChanged();
			}
		} else if (id == telLoginText.getId()) {	
			// Records the user action before starting the phone login flow.
			UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.BTN_LOGIN_USEPHONE);
			UserUtil.userloginByTel(mContext);
		} 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only name-account passwords are looked up here. If decoding fails, the password box is
		// left empty.
		String account = accountList.get(position);
		accountEdit.setText(account);
		Selection.setSelection(accountEdit.getText(), account.length());
		String accountPwd = AccountStore.getNamePassword(account,mContext);
		try {
			pwdEdit.setText(DesUtil.decode(accountPwd));
		} catch (Exception e) {
			pwdEdit.setText("");
		}
		if (dropDownWindow != null) {
			dropDownWindow.dismiss();
		}
	}

}
