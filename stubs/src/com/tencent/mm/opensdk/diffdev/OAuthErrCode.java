/*
 * Stand-in for WeChat's QR login SDK (see DiffDevOAuthFactory): the result codes of a QR login.
 */
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
	/**
	 * Only OK and Cancel exist in this stub, while the WeChat SDK defines more result codes.
	 */
	WechatAuth_Err_OK(0), WechatAuth_Err_Cancel(-4);

	private final int code;

	OAuthErrCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
