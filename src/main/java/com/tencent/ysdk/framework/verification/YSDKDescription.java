package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes a constant to the game's developers.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface YSDKDescription {
    /**
     * Kept at runtime, so the text can be read by reflection.
     */
    String value();
}
