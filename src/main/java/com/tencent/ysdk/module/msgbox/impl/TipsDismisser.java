package com.tencent.ysdk.module.msgbox.impl;

/**
 * Closes the tips view when its duration is up.
 */
class TipsDismisser implements Runnable {
    final TipsView tipsView;

    TipsDismisser(TipsView tipsView) {
        this.tipsView = tipsView;
    }

    public void run() {
        // Event 2 is reported only when dismiss() returns true.
        if (tipsView.dismiss()) {
            tipsView.reportEvent(2);
        }
    }
}
