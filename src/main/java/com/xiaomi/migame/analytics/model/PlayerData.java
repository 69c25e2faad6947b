/*
 * Holds one player's ids and names and turns them into the analytics key map; only the ids and the
 * role level are sent.
 */
package com.xiaomi.migame.analytics.model;

import com.xiaomi.migame.analytics.constant.ParamKey;

import java.util.HashMap;

/**
 * 玩家数据. The role level is empty until setRoleLevel.
 */
public class PlayerData {

    private String playerId;
    private String playerName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public PlayerData(String playerId, String playerName, String serverId, String serverName, String roleId, String roleName) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        // Starts empty rather than null, so toMap sends an empty level when setRoleLevel is never
        // called.
        this.roleLevel = "";
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Puts four entries; the three names are kept but never sent, and a null id from the
     * constructor goes in as a null value.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ParamKey.PLAYER_ACCOUNT_ID, playerId);
        map.put(ParamKey.PLAYER_SERVER_ID, serverId);
        map.put(ParamKey.PLAYER_ROLE_ID, roleId);
        map.put(ParamKey.PLAYER_ROLE_LEVEL, roleLevel);
        return map;
    }
}
