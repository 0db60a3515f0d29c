package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The SDK version a member is available from.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface YSDKSupportVersion {
    /**
     * Kept at runtime, so the version can be read by reflection.
     */
    String value();
}
