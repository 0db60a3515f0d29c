package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * A payment's result; payState is 0 paid, 1 cancelled, 2 failed, -1 unknown.
 */
public class PayRet extends BaseRet {
    public int payState = -1;

    /**
     * Adds payState on its own line after the base fields.
     */
    @Override
    public String toString() {
        return super.toString() + "payState : " + payState + "\n";
    }
}
