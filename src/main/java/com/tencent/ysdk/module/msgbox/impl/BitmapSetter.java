/*
 * Runnable that sets a given bitmap on a given ImageView; the image loaders post it to the view so
 * the change runs on the UI thread.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapSetter implements Runnable {
    final ImageView view;
    final Bitmap bitmap;

    BitmapSetter(ImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    public void run() {
        view.setImageBitmap(this.bitmap);
    }
}
