package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.util.SpUtils;

/**
 * Values the SDK keeps across launches, in its "sp_data" preferences; get gives back the type put.
 */
public class LocalCache {

    /**
     * Reads the whole preferences map; null when the key was never put.
     */
    public static Object get(String key) {
        return SdkCore.getInstance().getContext().getSharedPreferences("sp_data", Context.MODE_PRIVATE).getAll().get(key);
    }

    public static void put(String key, Object value) {
        SpUtils.put(key, value);
    }
}
