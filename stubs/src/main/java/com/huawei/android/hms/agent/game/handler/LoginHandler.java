// Stand-in for the HMS agent's game sign-in callback: HMSAgent.Game.login answers through it
// with a local player (or a result code a test chose) instead of Huawei's sign-in service.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
	void onResult(int retCode, GameUserData userData);

	void onChange();
}
