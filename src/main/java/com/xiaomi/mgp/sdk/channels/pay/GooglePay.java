/*
 * Adapts the billing client to the SDK's pay plug-in contract. init creates the client and starts
 * its connection. queryProducts turns the store's answer into MIProductDetails keyed by product
 * id. pay starts the purchase flow, but the result comes back later on purchasesUpdatedListener,
 * not through pay, so pay stores the presenter in a field for that listener to answer. init must
 * run before queryProducts or pay, because it creates billingClient.
 */
package com.xiaomi.mgp.sdk.channels.pay;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPay;
import com.xiaomi.mgp.sdk.migamesdk.code.MIPayResult;
import com.xiaomi.mgp.sdk.migamesdk.code.MIProductDetails;
import com.xiaomi.mgp.sdk.migamesdk.code.SDKParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing (pay channel 1): the store's product details, and a purchase whose data and
 * signature the receipt check sends to the server.
 */
public class GooglePay implements MIPay {
    private Activity context;
    private BillingClient billingClient;
    private MIContact.IPayPresenter payPresenter;

    @Override
    public void init(Activity activity, SDKParams params) {
        this.context = activity;
        // purchasesUpdatedListener is already set here, because field initializers run when the
        // object is constructed, before init is called.
        billingClient = new BillingClient(activity, purchasesUpdatedListener);
        billingClient.startConnection(new BillingClient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int code) {
                // The setup code is only logged; no field records it.
                Log.d("MiGameSDK", "GooglePay billing setup：" + code);
            }
        });
    }

    @Override
    public void refreshContext(Activity activity) {
        this.context = activity;
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIds, final MIContact.IFetchFinishedListener listener) {
        billingClient.queryProductDetails(productIds, new BillingClient.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(int code, List<BillingClient.ProductDetails> details) {
                // Products the store doesn't know are left out; none known gives an empty map.
                Map<String, MIProductDetails> map = new HashMap<>();
                // A failed query also yields an empty map, and the listener is still called once,
                // so a caller sees failure and "no products" the same way.
                if (code == BillingClient.OK) {
                    for (BillingClient.ProductDetails item : details) {
                        map.put(item.getProductId(), new MIProductDetails(item.getProductId(), item.getTitle(), item.getPrice()));
                    }
                }
                listener.fetchProductFinished(map);
            }
        });
    }

    @Override
    public void pay(Activity activity, MiGameOrder order, MIContact.IPayPresenter presenter) {
        this.context = activity;
        this.payPresenter = presenter;
        // The server's order id goes with the purchase, so the receipt names the order it pays.
        billingClient.launchBillingFlow(activity, order.getProductId(), order.getOrderId());
    }

    private BillingClient.PurchasesUpdatedListener purchasesUpdatedListener = new BillingClient.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int code, List<BillingClient.Purchase> purchases) {
            Log.d("MiGameSDK", "GooglePay purchase：" + code);
            // An update that arrives before any pay call has no presenter, so it is logged and
            // dropped.
            if (payPresenter == null) {
                return;
            }
            if (code == BillingClient.OK && purchases != null && !purchases.isEmpty()) {
                // Only the first purchase in the list is reported.
                BillingClient.Purchase purchase = purchases.get(0);
                MIPayResult result = new MIPayResult();
                result.forGooglePayResult(purchase.getOriginalJson(), purchase.getSignature());
                // 1 is the pay channel number given in the class comment.
                payPresenter.onPaySuccess(1, result);
            } else if (code == BillingClient.USER_CANCELED) {
                payPresenter.onPayFailed(code, "支付取消");
            } else {
                // This branch takes every other code, and also an OK code that arrives with a null
                // or empty purchase list.
                payPresenter.onPayFailed(code, "支付失败");
            }
        }
    };
}
