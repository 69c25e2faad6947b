/*
 * Declares the payment plugin contract: plain and custom payments, plus subscribe and unsubscribe
 * calls with string extras.
 */
package com.peldadex.sdk;

import java.util.Map;

public interface IPay extends IPlugin {
	int PLUGIN_TYPE = 2;

	public void pay(PayParams payInfo);

	public void payCustom(PayParams payInfo, String productCode);

	public void subscribeGoods(Map<String, String> extraParams);

	public void unsubscribeGoods(Map<String, String> extraParams);
}
