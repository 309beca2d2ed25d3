/*
 * Singleton around the ILogin that ConfigHolder keeps under "2", which init must fetch first. Each
 * LoginDefault builds a new LoginManager for that one login. The status checks answer false while
 * no component is set.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;
import com.beltato.supersdk.manager.ConfigHolder;

/**
 * The login facade over the channel's ILogin. loginEnabled is false while a forced update runs.
 */
public class LoginComponent {
	private static LoginComponent instance;
	private ILogin login;

	/**
	 * UpgradeCallback clears this when a forced update is offered.
	 */
	public boolean loginEnabled = true;

	public static LoginComponent getInstance() {
		if (instance == null) {
			instance = new LoginComponent();
		}
		return instance;
	}

	public void init() {
		login = (ILogin) ConfigHolder.getInstance().getComponent("2");
	}

	public void LoginDefault(Activity activity, KPLoginCallBack callback, String gameAttach) {
		new LoginManager(login).login(activity, callback, gameAttach);
	}

	public void registerLogoutCallBack(KPLogoutCallBack callback) {
		// Unlike isLogin and isLogged, this and logoutAccount assume init found a component.
		login.registerLogoutCallBack(callback);
	}

	public boolean isLogin() {
		return login != null && login.isLogin();
	}

	public boolean isLogged(Context context) {
		return login != null && login.isLogged(context);
	}

	public void logoutAccount() {
		login.logoutAccount();
	}
}
