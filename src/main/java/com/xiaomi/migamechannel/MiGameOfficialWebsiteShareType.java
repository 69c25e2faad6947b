package com.xiaomi.migamechannel;

/**
 * Where the page asks to share; the page sends the ordinal as "type". Default lets the user pick
 * in the share dialog.
 */
public enum MiGameOfficialWebsiteShareType {
    Default,
    Moments,
    WeChat,
    Weibo,
    QQ,
    QZone
}
