/*
 * Stand-in for the billing SDK's request to buy goods: a token url from the game's server or a
 * product id.
 */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
	public int tokenType;
	public String goodsTokenUrl;
	public String prodcutId;
	public String developerPayload;
	public boolean mIsReceiptMode;
}
