/*
 * Downloads and decodes the icon for a TipsView on its own thread and reports the load time in
 * milliseconds. It then posts a BitmapSetter so the icon is set on the UI thread.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.tencent.ysdk.framework.web.WebStatReporter;

import java.io.InputStream;
import java.net.URL;

class TipsImageLoader implements Runnable {
    final TipsView owner;
    final PushMessage message;

    TipsImageLoader(TipsView owner, PushMessage message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        try {
            // Uses the owner's imageUrl as it is when the thread runs, so bindData sets that field
            // before starting the thread.
            URL url = new URL(owner.imageUrl);
            long startTime = SystemClock.elapsedRealtime();
            Bitmap bitmap;
            try (InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // An undecodable image gives null, which leaves the icon unchanged and skips the
            // report; other errors are printed and swallowed.
            if (bitmap != null) {
                long loadDuration = SystemClock.elapsedRealtime() - startTime;
                WebStatReporter.reportLoadDuration(loadDuration, WebStatReporter.appendParams(owner.imageUrl, message.getMessageId(), message.getBusinessId()), "");
                owner.bannerView.post(new BitmapSetter(owner.bannerView, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
