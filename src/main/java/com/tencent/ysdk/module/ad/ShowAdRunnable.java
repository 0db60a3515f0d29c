package com.tencent.ysdk.module.ad;

/**
 * Shows the loaded ad on the UI thread once the login listener heard a login.
 */
class ShowAdRunnable implements Runnable {
    final AdManager.LoginListener listener;

    ShowAdRunnable(AdManager.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdManager.getInstance().showAd();
    }
}
