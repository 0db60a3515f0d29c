/*
 * Subclasses YSDK's WX entry activity without changes, placing it in this package.
 */
package com.brivelor.ysdk;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {
}
