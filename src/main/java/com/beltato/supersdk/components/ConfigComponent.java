/*
 * Copies three values from KPSuperSDKManager into PayConstants' static fields. They are read once
 * per init, so later changes in the manager aren't seen until init runs again.
 */
package com.beltato.supersdk.components;

import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.model.ScreenType;

/**
 * Hands the developer config to the account library: app id, channel and screen type.
 */
public class ConfigComponent {
	private static ConfigComponent instance;

	public static ConfigComponent getInstance() {
		if (instance == null) {
			instance = new ConfigComponent();
		}
		return instance;
	}

	public void init() {
		KPSuperSDKManager manager = KPSuperSDKManager.getInstance();
		PayConstants.APPID = manager.getAppId();
		PayConstants.CHANNEL_KEY = manager.getNextChannel();
		// Screen type 0 maps to landscape, and any other value, such as 1, to portrait.
		PayConstants.CURRENT_SCREEN_TYPE = manager.getScreenType() == 0 ? ScreenType.SCREEN_LAND : ScreenType.SCREEN_PORTRAIT;
	}
}
