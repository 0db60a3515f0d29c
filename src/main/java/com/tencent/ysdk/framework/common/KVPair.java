package com.tencent.ysdk.framework.common;

/**
 * A plain key and value; both fields are public and start out null.
 */
public class KVPair {
    public String key;
    public String value;
}
