package com.peldadex.sdk;

/**
 * An order as a single-pay result names it.
 */
public class PeldaDexOrder {
	private String orderID;

	public String getOrderID() {
		return orderID;
	}
}
