package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * What a pay plug-in answers on success; the Google Play purchase carries the data and signature
 * that the receipt check sends to the server.
 */
public class MIPayResult {
    private GooglePayResult googlePayResult;

    public GooglePayResult getGooglePayResult() {
        return googlePayResult;
    }

    public void forGooglePayResult(String purchaseData, String signature) {
        googlePayResult = new GooglePayResult(purchaseData, signature);
    }

    public static class GooglePayResult {
        private final String purchaseData;
        private final String signature;

        GooglePayResult(String purchaseData, String signature) {
            this.purchaseData = purchaseData;
            this.signature = signature;
        }

        public String getPurchaseData() {
            return purchaseData;
        }

        public String getSignature() {
            return signature;
        }
    }
}
