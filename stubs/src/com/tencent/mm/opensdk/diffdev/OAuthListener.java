/*
 * Stand-in for WeChat's QR login SDK (see DiffDevOAuthFactory): the steps of a QR login.
 */
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
	void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf);

	void onQrcodeScanned();

	void onAuthFinish(OAuthErrCode errCode, String authCode);
}
