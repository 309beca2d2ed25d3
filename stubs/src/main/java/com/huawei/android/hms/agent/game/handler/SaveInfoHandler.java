// Stand-in for the HMS agent's save-player-info callback: HMSAgent.Game.savePlayerInfo answers
// 0 through it after keeping the info locally instead of sending it to Huawei.
package com.huawei.android.hms.agent.game.handler;

public interface SaveInfoHandler {
	void onResult(int retCode);
}
