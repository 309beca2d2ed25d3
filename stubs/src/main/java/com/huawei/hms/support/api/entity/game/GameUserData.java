// Stand-in for the HMS game sign-in result: a plain holder built by HMSAgent.Game.login for a
// local player instead of one returned by Huawei's sign-in service.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private final Integer isAuth;
	private final String ts;
	private final String playerId;
	private final Integer playerLevel;
	private final String gameAuthSign;

	/** Stand-in's own constructor (not HMS API): how HMSAgent.Game.login builds the answer. */
	public GameUserData(Integer isAuth, String ts, String playerId, Integer playerLevel, String gameAuthSign) {
		this.isAuth = isAuth;
		this.ts = ts;
		this.playerId = playerId;
		this.playerLevel = playerLevel;
		this.gameAuthSign = gameAuthSign;
	}

	public Integer getIsAuth() {
		return isAuth;
	}

	public String getTs() {
		return ts;
	}

	public String getPlayerId() {
		return playerId;
	}

	public Integer getPlayerLevel() {
		return playerLevel;
	}

	public String getGameAuthSign() {
		return gameAuthSign;
	}

	@Override
	public String toString() {
		return "GameUserData{isAuth=" + isAuth + ", ts=" + ts + ", playerId=" + playerId
				+ ", playerLevel=" + playerLevel + "}";
	}
}
