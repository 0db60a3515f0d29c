/*
 * Stand-in for the billing SDK's receipt of a purchase.
 */
package com.tencent.midas.api.request;

public class APPurchase {
	public String mSku;
	public String mOriginalJson;
	public String mSignature;
}
