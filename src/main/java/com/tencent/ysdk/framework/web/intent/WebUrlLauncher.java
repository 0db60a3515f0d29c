package com.tencent.ysdk.framework.web.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ysdk.libware.log.Logger;

/**
 * Opens a url of SDK content (an ad, a message, a menu item) in the browser.
 */
public class WebUrlLauncher {

    public static void openUrl(Activity activity, String url, int scene) {
        Logger.info("YSDK_WEB", "open scene " + scene + ": " + url);
        try {
            // With no app to handle the url, startActivity throws; the error is logged and nothing
            // opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.error("YSDK_WEB", e);
        }
    }
}
