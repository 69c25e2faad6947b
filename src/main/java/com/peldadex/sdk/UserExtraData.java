/*
 * Holds one role event the game reports, filled through setters only; nothing here checks the
 * values or reads them back.
 */
package com.peldadex.sdk;

/**
 * Role data the game reports (login, level up, ...); dataType tells which event it is.
 */
public class UserExtraData {
	private int dataType;
	private int moneyNum;
	private long roleCreateTime;
	private String roleID;
	private String roleName;
	/**
	 * Role level is kept as text here, while PayParams keeps it as an int.
	 */
	private String roleLevel;
	private long roleLevelUpTime;
	/**
	 * The server id is an int here, while PayParams keeps it as a String.
	 */
	private int serverID;
	private String serverName;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
