package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

import java.util.Vector;

public class UserRelationRet extends BaseRet {
    public int platform = 0;
    public int info_type = 0;
    /**
     * Stays empty on failure; the QQ and WeChat queries add exactly one person on success.
     */
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
