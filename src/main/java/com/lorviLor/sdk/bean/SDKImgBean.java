package com.lorviLor.sdk.bean;

/**
 * Avatar image request (Lua cmd 14). isLimit 1 crops and scales the image to imgWidth x imgHeight.
 */
public class SDKImgBean extends SDKBean {
	public int isLimit = 0;
	public int type = 0;
	public int imgWidth = 0;
	public int imgHeight = 0;

	public int getIsLimit() {
		return isLimit;
	}
	public int getType() {
		return type;
	}
	public int getImgWidth() {
		return imgWidth;
	}
	public int getImgHeight() {
		return imgHeight;
	}
}
