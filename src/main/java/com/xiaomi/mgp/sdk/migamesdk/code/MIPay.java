/*
 * Contract for one pay channel: init sets it up, queryProducts answers through the fetch listener,
 * and pay answers through the pay presenter.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameOrder;

import java.util.List;

/**
 * A pay plug-in (one channel); listed in osdk_plugins.json.
 */
public interface MIPay {
    void init(Activity activity, SDKParams params);

    void refreshContext(Activity activity);

    void queryProducts(Activity activity, List<String> productIds, MIContact.IFetchFinishedListener listener);

    void pay(Activity activity, MiGameOrder order, MIContact.IPayPresenter presenter);
}
