/*
 * Stand-in for WeChat's QR login SDK (see DiffDevOAuthFactory).
 */
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
	boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener);

	boolean stopAuth();

	void removeAllListeners();
}
