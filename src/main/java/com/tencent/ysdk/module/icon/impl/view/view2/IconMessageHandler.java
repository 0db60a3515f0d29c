package com.tencent.ysdk.module.icon.impl.view.view2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Clears the presenter's tap-pending or touching flag when the matching message arrives; any other
 * message code is ignored.
 */
class IconMessageHandler extends Handler {

    final CommonTouchStrategy presenter;

    IconMessageHandler(CommonTouchStrategy iconPresenter, Looper looper) {
        super(looper);
        presenter = iconPresenter;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 21504:
                presenter.tapPending = false;
                break;
            case 43008:
                presenter.touching = false;
                break;
            default:
                break;
        }
    }
}
