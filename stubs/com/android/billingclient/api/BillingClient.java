/*
 * Stand-in for an app-store billing client (the store's billing service), used by the channel-1
 * pay plug-in GooglePay. It knows only the products its caller or a test hands it (addProduct),
 * and its purchase flow answers USER_CANCELED (not paid) unless a test's own call has set
 * setPaid(true). A paid flow answers a purchase whose data is the JSON a store purchase carries and
 * whose signature is the hex HmacSHA256 of that data under a key this stand-in makes and holds.
 * Every answer comes on the main thread.
 */

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ERROR = 6;

    private static final Map<String, ProductDetails> sProducts = new LinkedHashMap<>();
    private static final byte[] sKey = new byte[32];
    private static boolean sPaid;

    static {
        new SecureRandom().nextBytes(sKey);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests: a product the store knows. */
    public static synchronized void addProduct(String productId, String title, String price) {
        sProducts.put(productId, new ProductDetails(productId, title, price));
    }

    /** For tests only: whether the purchase flow ends paid. */
    public static synchronized void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** For tests: forget the products and go back to unpaid. */
    public static synchronized void reset() {
        sProducts.clear();
        sPaid = false;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    public void queryProductDetails(List<String> productIds, final ProductDetailsResponseListener detailsListener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String id : productIds) {
                if (sProducts.containsKey(id)) {
                    found.add(sProducts.get(id));
                }
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(OK, found));
    }

    /** The purchase of one product; accountOrderId is the caller's order, carried as the purchase's orderId. */
    public void launchBillingFlow(Activity activity, String productId, String accountOrderId) {
        int code;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (!sProducts.containsKey(productId)) {
                code = ITEM_UNAVAILABLE;
            } else if (!sPaid) {
                code = USER_CANCELED;
            } else {
                try {
                    JSONObject data = new JSONObject();
                    data.put("orderId", accountOrderId);
                    data.put("packageName", context.getPackageName());
                    data.put("productId", productId);
                    data.put("purchaseTime", System.currentTimeMillis());
                    data.put("purchaseState", 0);
                    data.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
                    data.put("quantity", 1);
                    data.put("acknowledged", false);
                    String json = data.toString();
                    purchases = Collections.singletonList(new Purchase(json, sign(json)));
                    code = OK;
                } catch (Exception e) {
                    code = ERROR;
                }
            }
        }
        final int fCode = code;
        final List<Purchase> fPurchases = purchases;
        main.post(() -> listener.onPurchasesUpdated(fCode, fPurchases));
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(sKey, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int code);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(int code, List<ProductDetails> details);
    }

    public interface PurchasesUpdatedListener {
        /** purchases is null unless code is OK. */
        void onPurchasesUpdated(int code, List<Purchase> purchases);
    }

    public static class ProductDetails {
        private final String productId;
        private final String title;
        private final String price;

        ProductDetails(String productId, String title, String price) {
            this.productId = productId;
            this.title = title;
            this.price = price;
        }

        public String getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class Purchase {
        private final String originalJson;
        private final String signature;

        Purchase(String originalJson, String signature) {
            this.originalJson = originalJson;
            this.signature = signature;
        }

        public String getOriginalJson() {
            return originalJson;
        }

        public String getSignature() {
            return signature;
        }
    }
}
