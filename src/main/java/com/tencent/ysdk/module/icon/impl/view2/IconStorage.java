/*
 * Reads and writes per-user icon settings in LocalCache, keying each value by a fixed prefix plus
 * the openid so that users on one device stay apart. A read returns a default when the stored
 * value is missing or is not an Integer: -1 for the no-more-tips flag and the view coordinates,
 * and 0 for the close count.
 */
package com.tencent.ysdk.module.icon.impl.view2;

import com.tencent.ysdk.module.msgbox.impl.LocalCache;

public class IconStorage {

    /**
     * -1 also means unset, so a stored coordinate of -1 cannot be told apart from no value.
     */
    private static int getValue(String key) {
        Object value = LocalCache.get(key);
        if (!(value instanceof Integer)) {
            return -1;
        }
        return (int) value;
    }

    private static void putValue(String key, int x) {
        LocalCache.put(key, Integer.valueOf(x));
    }

    public static int getCloseNoMoreTips(String openid) {
        String key = "YSDK_ICON_CLOSE_NO_MORE_TIPS" + openid;
        Object value = LocalCache.get(key);
        if (!(value instanceof Integer)) {
            return -1;
        }
        return (int) value;
    }

    public static void setCloseNoMoreTips(String openid, int n) {
        String key = "YSDK_ICON_CLOSE_NO_MORE_TIPS" + openid;
        LocalCache.put(key, Integer.valueOf(n));
    }

    public static int getCloseCount(String openid) {
        String key = "YSDK_ICON_CLOSE_COUNT" + openid;
        Object value = LocalCache.get(key);
        if (!(value instanceof Integer)) {
            return 0;
        }
        return (int) value;
    }

    public static void setCloseCount(String openid, int n) {
        String key = "YSDK_ICON_CLOSE_COUNT" + openid;
        LocalCache.put(key, Integer.valueOf(n));
    }

    public static int getViewX(String openid) {
        return getValue("YSDK_ICON_VIEW_X" + openid);
    }

    public static int getViewY(String openid) {
        return getValue("YSDK_ICON_VIEW_Y" + openid);
    }

    /**
     * X and Y are stored under two separate keys, one put after the other.
     */
    public static void setViewPosition(String openid, int x, int y) {
        putValue("YSDK_ICON_VIEW_X" + openid, x);
        putValue("YSDK_ICON_VIEW_Y" + openid, y);
    }
}
