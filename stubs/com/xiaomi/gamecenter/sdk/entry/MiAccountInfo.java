package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the game-center login SDK's signed-in account (the real SDK can't be had here). */
public class MiAccountInfo {
    private final long uid;
    private final String sessionId;

    public MiAccountInfo(long uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
