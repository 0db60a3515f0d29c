package com.tencent.ysdk.module.AntiAddiction.listener;

/**
 * Told when the real-name registration window closes.
 */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
