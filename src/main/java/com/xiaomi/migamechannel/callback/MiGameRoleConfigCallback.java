package com.xiaomi.migamechannel.callback;

/**
 * Receives the body of the role config request, or null when the request failed.
 */
public interface MiGameRoleConfigCallback {
    void config(String result);
}
