/*
 * Ad request data, namely an ad type and two ad ids that are all null until set, on top of the
 * common request fields inherited from SDKBean.
 */
package com.lorviLor.sdk.bean;

public class SDKAdBean extends SDKBean {

	public String adType = null;

	public String csjAdId = null;
	public String codeId = null;


	public String getAdType() {
		return adType;
	}

	public String getCsjAdId() {
		return csjAdId;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setCsjAdId(String csjAdId) {
		this.csjAdId = csjAdId;
	}

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

}
