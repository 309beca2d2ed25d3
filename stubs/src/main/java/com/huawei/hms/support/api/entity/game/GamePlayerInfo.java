// Stand-in for the HMS game player-info entity: a plain holder of the fields the app fills;
// HMSAgent.Game.savePlayerInfo only keeps it instead of sending it to Huawei.
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
	public String area;
	public String rank;
	public String role;
	public String sociaty;
}
