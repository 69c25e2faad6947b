package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the game-center login SDK's answer listener (the real SDK can't be had here). */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
