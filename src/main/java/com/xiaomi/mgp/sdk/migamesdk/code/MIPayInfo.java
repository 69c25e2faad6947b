/*
 * Mutable record of a payment's outcome. Only orderId and desc can be read back; channel, create
 * time, product id and product name are write-only here.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

/**
 * The outcome of a payment, as reported to the game.
 */
public class MIPayInfo {
    private int channelId;
    /**
     * Its unit is not fixed by this class, and it stays 0 until it is set.
     */
    private long createtime;
    private String orderId;
    private String productId;
    private String productName;
    private String desc;

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
