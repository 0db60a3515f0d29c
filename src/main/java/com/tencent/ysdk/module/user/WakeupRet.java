package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * A launch by a platform app: its platform and account, flag 0 when that account is the one
 * logged in.
 */
public class WakeupRet extends BaseRet {
    public int platform = 0;
    /**
     * Compared with the login record's open_id to choose the wake-up flag.
     */
    public String open_id = "";
}
