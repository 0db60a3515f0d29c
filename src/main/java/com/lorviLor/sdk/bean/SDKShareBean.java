package com.lorviLor.sdk.bean;

/**
 * Share request (Lua cmd 3): shareType 0 shares link, 1 the image at picPath.
 */
public class SDKShareBean extends SDKBean {
	public int shareType = 0;
	public String link = null;
	public String picPath = null;

	public int getShareType() {
		return shareType;
	}
	public String getLink() {
		return link;
	}
	public String getPicPath() {
		return picPath;
	}
}
