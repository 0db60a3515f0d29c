package com.tencent.tgpa.simple;

// 获取 OAID 的结果回调
public interface Callback {
    /**
     * code: 1 got an OAID, 0 none (vendor not supported or nothing returned), -1 no context, -2
     * disabled in cloud config, -3 an exception. oaid is "" when none was got.
     */
    void onResult(int code, String oaid);
}
