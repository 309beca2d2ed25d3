/*
 * Lazily created singleton whose reset() clears the session state held in other classes' static
 * fields: the user's openid and token, both SDK params, the activation-code flag, and the listener
 * registered with AuthManager.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.SdkParamsCallback;

/**
 * The SDK's session state; reset() forgets the user, the SDK params and a pending activation.
 */
public class SdkStateManager {
	private static SdkStateManager instance;

	public static SdkStateManager getInstance() {
		if (instance == null) {
			instance = new SdkStateManager();
		}
		return instance;
	}

	public void reset() {
		KPSuperConstants.USER_OPENID = "";
		KPSuperConstants.USER_TOKEN = "";
		SdkParamsCallback.paramFirst = null;
		SdkParamsCallback.paramSecond = null;
		KPSuperSDK.inputActivationCodeStatus = false;
		AuthManager.getInstance().setAuthListener(null);
	}
}
