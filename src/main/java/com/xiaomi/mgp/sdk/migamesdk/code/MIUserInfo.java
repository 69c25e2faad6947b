/*
 * Mutable account record. Every field has a getter and a setter, except appId, which can only be
 * set.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * The account a login or bind ends in, as reported to the game.
 */
public class MIUserInfo {
    /**
     * Unset ints and longs read 0 and unset strings read null, so a record that was never filled
     * looks like channel 0 with user 0.
     */
    private int visitorFlag;
    private int channelId;
    private long appId;
    private long userId;
    private String token;
    private String desc;

    public int getVisitorFlag() {
        return visitorFlag;
    }

    public void setVisitorFlag(int visitorFlag) {
        this.visitorFlag = visitorFlag;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
