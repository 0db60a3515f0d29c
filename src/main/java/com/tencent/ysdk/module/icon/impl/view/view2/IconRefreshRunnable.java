/*
 * Applies the owner's iconBitmap to its image view, reading the field when it runs rather than
 * when it was created.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

class IconRefreshRunnable implements Runnable {
    final IconView owner;

    IconRefreshRunnable(IconView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.iconImage.setImageBitmap(owner.iconBitmap);
    }
}
