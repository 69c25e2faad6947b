/*
 * Immutable product entry; title and price stay the store's own strings.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * A product as the store describes it.
 */
public class MIProductDetails {
    private final String productId;
    private final String title;
    private final String price;

    public MIProductDetails(String productId, String title, String price) {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    /**
     * For example, id gem10, title Gems and price 0.99 give gem10:Gems:0.99; a null part prints as
     * null.
     */
    @Override
    public String toString() {
        return productId + ":" + title + ":" + price;
    }
}
