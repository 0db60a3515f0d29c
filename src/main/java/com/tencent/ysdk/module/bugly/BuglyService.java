package com.tencent.ysdk.module.bugly;

public interface BuglyService {
    /**
     * With no listener set, crash reports ask BuglyNativeListener instead.
     */
    void setBuglyListener(BuglyListener buglyListener);
}
