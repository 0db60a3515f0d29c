package com.tencent.ysdk.libware.notch;

import android.content.Context;

/**
 * 刘海屏信息提供接口
 */
public interface NotchProvider {

    /**
     * 获取刘海屏信息
     *
     * @param context 调用上下文
     * @return 刘海屏信息对象
     */
    NotchInfo getNotchInfo(Context context);
}
