/*
 * Carries one payment request from the game to the pay plug-in; PeldaDexPlatform.pay hands it on
 * unchanged. Fields are set one by one and nothing is checked or derived, so any field left unset
 * stays null or 0. Only the product fields, price, buy count, extension and order id can be read
 * back; the role, server, coin, vip and notify fields have setters only.
 */
package com.peldadex.sdk;

/**
 * What the game asks to pay for. The game's order id is the order id the plug-in sends on.
 */
public class PayParams {
	private String productId;
	private String productName;
	private String productDesc;
	private int price;
	private int buyNum;
	private int coinNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String vip;
	private String payNotifyUrl;
	private String extension;
	/**
	 * Written only by setGameOrderId and read by getOrderID, so the id the game sets is the id
	 * read back under the other name.
	 */
	private String orderID;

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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getOrderID() {
		return orderID;
	}

	/**
	 * There is no setOrderID; this setter is the only way to fill orderID, and calling it again
	 * replaces the earlier id.
	 */
	public void setGameOrderId(String gameOrderId) {
		this.orderID = gameOrderId;
	}
}
