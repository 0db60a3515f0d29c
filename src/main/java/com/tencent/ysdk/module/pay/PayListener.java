package com.tencent.ysdk.module.pay;

/**
 * Called from PayModule before the message box sends its after-pay request.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
