/*
 * Maps each MiGameChannel to the code sent as "ch", filled once when the class loads; both
 * channels have an entry, and the private constructor stops instances.
 */
package com.xiaomi.migamechannel.utils;

import com.xiaomi.migamechannel.MiGameChannel;

import java.util.EnumMap;
import java.util.Map;

public final class Constants {
    /**
     * The channel code sent as "ch" for each channel.
     */
    public static final Map<MiGameChannel, String> channelMap = new EnumMap<>(MiGameChannel.class);

    static {
        channelMap.put(MiGameChannel.XiaoMi, "xiaomi");
        channelMap.put(MiGameChannel.HuYuGuanWang, "huyuguanwang");
    }

    private Constants() {
    }
}
