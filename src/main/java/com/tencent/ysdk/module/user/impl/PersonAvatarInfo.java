/*
 * Turns an avatar value from WeChat or QQ into small, middle and large picture URLs on the
 * inherited PersonInfo fields. For WeChat, and for QQ URLs ending in a size segment, the trailing
 * size is cut off and fixed sizes are appended to what remains. Other QQ values are parsed as JSON
 * holding the three URLs. baseUrl keeps the stripped URL and is what toString adds.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonResponse;
import com.tencent.ysdk.module.user.PersonInfo;

import org.json.JSONException;

/**
 * 用户资料详细信息
 * 
 */
public class PersonAvatarInfo extends PersonInfo {
	public String baseUrl = "";

	/**
	 * avatar must be non-null on the WX and QQ paths, and platform must be non-null because the
	 * fallback branch calls platformStr on it.
	 */
	public void parseAvatar(ePlatform platform, String avatar) {
		if (ePlatform.WX == platform) {
			// 微信头像：去掉末尾的尺寸后缀，再拼出 46/96/132 三种尺寸
			if (avatar.endsWith("/0") || avatar.endsWith("/46") || avatar.endsWith("/96") || avatar.endsWith("/132")
					|| avatar.endsWith("/64")) {
				// Example: ".../abc/96" becomes ".../abc", giving ".../abc/46", ".../abc/96" and
				// ".../abc/132". A URL without one of the listed suffixes is kept whole.
				avatar = avatar.substring(0, avatar.lastIndexOf("/"));
			}
			this.baseUrl = avatar;
			this.pictureSmall = avatar + "/46";
			this.pictureMiddle = avatar + "/96";
			this.pictureLarge = avatar + "/132";

		} else if (ePlatform.QQ == platform) {
			// 手q头像
			if (avatar.endsWith("/30") || avatar.endsWith("/50") || avatar.endsWith("/100")) {

				// 以尺寸结尾的头像地址
				this.baseUrl = avatar.substring(0, avatar.lastIndexOf("/"));
				this.pictureSmall = this.baseUrl + "/30";
				this.pictureMiddle = this.baseUrl + "/50";
				this.pictureLarge = this.baseUrl + "/100";
			} else {
				// The JSON path leaves baseUrl unchanged. A parse failure is only logged, and any
				// picture field not yet assigned keeps its earlier value.
				try {
					// JSON格式的头像地址
					JsonResponse jr = new JsonResponse(avatar);
					this.pictureSmall = jr.getString("small_url");
					this.pictureMiddle = jr.getString("middle_url");
					this.pictureLarge = jr.getString("big_url");
				} catch (JSONException e) {
					Logger.debug( "YSDK_USER_PERSON", "bad avatar json string");
				}
			}
		} else {
			Logger.debug( "YSDK_USER_PERSON", "bad platform:" + platform.platformStr());
		}
	}

	@Override
	public String toString() {
		return super.toString() + "pictureURL: " + baseUrl + "\n";
	}
}
