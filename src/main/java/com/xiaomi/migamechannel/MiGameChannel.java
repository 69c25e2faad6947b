package com.xiaomi.migamechannel;

/**
 * The channel a game is published through; Constants.channelMap gives the code sent as "ch".
 */
public enum MiGameChannel {
    XiaoMi,
    HuYuGuanWang
}
