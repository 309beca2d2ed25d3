/*
 * Read-only role data with getters only. KPPluginListener logs its toString, and UploadManager
 * turns each field into a text request param.
 */
package com.beltato.supersdk.model;

/**
 * Role data sent by the game page. The field names are the keys of the page's JSON.
 */
public class UpLoadData {
	private String roleId;
	private String roleName;
	/**
	 * An int, so a level that was never set reads as 0 rather than null.
	 */
	private int roleLevel;
	private String serverName;
	private String partyName;

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getServerName() {
		return serverName;
	}

	public String getPartyName() {
		return partyName;
	}

	@Override
	public String toString() {
		return "UpLoadData{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
				+ ", serverName=" + serverName + ", partyName=" + partyName + "}";
	}
}
