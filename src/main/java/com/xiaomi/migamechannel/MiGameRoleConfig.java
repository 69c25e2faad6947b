package com.xiaomi.migamechannel;

/**
 * Receives the official website status from OfficeWebsiteInitialize, on the main thread.
 */
public interface MiGameRoleConfig {
    void config(MiGameOfficialWebsiteStatus status);
}
