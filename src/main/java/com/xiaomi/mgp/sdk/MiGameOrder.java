/*
 * A mutable order record that can travel between components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order and types, because a Parcel is read back by
 * position, not by name. CREATOR is the entry point Android uses to rebuild an order from a
 * Parcel. The other members are plain accessors with no checks.
 */
package com.xiaomi.mgp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order of the game: what the game asks to buy, and what the server answers when it creates
 * the order. Handed to the pay window as a Parcelable.
 */
public class MiGameOrder implements Parcelable {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Quantity and money are held as strings, so no arithmetic or range check happens here.
     */
    private String quantity;
    private String money;
    /**
     * Has no setter, so it is filled only when an order is read from a Parcel; an order made with
     * new MiGameOrder() keeps it null.
     */
    private String currencyType;
    private String cpOrderId;
    private String cpTransparent;
    private String orderId;
    /**
     * The only long field; it is written with writeLong and read with readLong, so changing its
     * type means changing both sides.
     */
    private long createtime;
    private String extension;
    private int channelId;

    public MiGameOrder() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; adding, removing or moving a
     * field on one side only shifts every later value onto the wrong field.
     */
    protected MiGameOrder(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        quantity = in.readString();
        money = in.readString();
        currencyType = in.readString();
        cpOrderId = in.readString();
        cpTransparent = in.readString();
        orderId = in.readString();
        createtime = in.readLong();
        extension = in.readString();
        channelId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout: eleven values, strings except createtime as a long and
        // channelId, last, as an int.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(quantity);
        dest.writeString(money);
        dest.writeString(currencyType);
        dest.writeString(cpOrderId);
        dest.writeString(cpTransparent);
        dest.writeString(orderId);
        dest.writeLong(createtime);
        dest.writeString(extension);
        dest.writeInt(channelId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR; it rebuilds an order through
     * the Parcel constructor.
     */
    public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
        @Override
        public MiGameOrder createFromParcel(Parcel in) {
            return new MiGameOrder(in);
        }

        @Override
        public MiGameOrder[] newArray(int size) {
            // Returns an array of nulls of the asked size, which the contract expects.
            return new MiGameOrder[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpTransparent() {
        return cpTransparent;
    }

    public void setCpTransparent(String cpTransparent) {
        this.cpTransparent = cpTransparent;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
