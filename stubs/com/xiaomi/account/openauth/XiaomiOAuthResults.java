package com.xiaomi.account.openauth;

import android.os.Bundle;

/**
 * Stand-in for the account OAuth SDK's answer (the real SDK can't be had here): the fields of the
 * bundle the authorisation page handed back, under their OAuth 2 names.
 */
public class XiaomiOAuthResults {
    private final Bundle bundle;

    XiaomiOAuthResults(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getAccessToken() {
        return bundle.getString("access_token");
    }

    public String getExpiresIn() {
        return bundle.getString("expires_in");
    }

    public String getScopes() {
        return bundle.getString("scope");
    }

    public String getCode() {
        return bundle.getString("code");
    }

    public String getState() {
        return bundle.getString("state");
    }

    public String getTokenType() {
        return bundle.getString("token_type");
    }

    public String getMacKey() {
        return bundle.getString("mac_key");
    }

    public String getMacAlgorithm() {
        return bundle.getString("mac_algorithm");
    }

    @Override
    public String toString() {
        return "XiaomiOAuthResults " + bundle;
    }
}
