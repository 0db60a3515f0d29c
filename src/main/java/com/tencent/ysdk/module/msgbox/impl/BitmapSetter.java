package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.Bitmap;

class BitmapSetter implements Runnable {
    final TipsImageLoader loader;
    final Bitmap bitmap;

    BitmapSetter(TipsImageLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    public void run() {
        loader.owner.bannerView.setImageBitmap(this.bitmap);
    }
}
