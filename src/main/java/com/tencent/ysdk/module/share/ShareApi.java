package com.tencent.ysdk.module.share;

import android.content.Intent;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * The share facade: keeps the game's screen capturer and sees the activity results.
 */
public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    private IScreenImageCapturer screenCapturer;

    public static ShareApi getInstance() {
        return instance;
    }

    /**
     * Replaces any capturer set before; null clears it.
     */
    public void setScreenCapturer(IScreenImageCapturer screenCapturer) {
        this.screenCapturer = screenCapturer;
    }

    /**
     * The game forwards its activity results here; they are logged and not acted on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("YSDK_SHARE", "onActivityResult " + requestCode + " " + resultCode);
    }
}
