package com.tencent.ysdk.framework;

/**
 * The SDK's core: the same single instance as AppContext.
 */
public class SdkCore {

    /**
     * Delegates to AppContext, so both getters always return the same object.
     */
    public static AppContext getInstance() {
        return AppContext.getInstance();
    }
}
