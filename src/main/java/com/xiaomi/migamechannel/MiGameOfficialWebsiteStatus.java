package com.xiaomi.migamechannel;

/**
 * Close: no website to show. Normal: the website can be opened. Notification: it can be opened
 * and has an update to point out.
 */
public enum MiGameOfficialWebsiteStatus {
    Close,
    Normal,
    Notification
}
