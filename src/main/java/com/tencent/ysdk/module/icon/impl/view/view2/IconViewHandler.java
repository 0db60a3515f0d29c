/*
 * Dispatches IconView messages on the looper it is given: what -1 runs hideIcon, what 1 runs
 * fadeIcon, and any other code is ignored.
 */
package com.tencent.ysdk.module.icon.impl.view.view2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IconViewHandler extends Handler {

    final IconView owner;

    IconViewHandler(IconView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                owner.hideIcon();
                break;
            case 1:
                owner.fadeIcon();
                break;
            default:
                break;
        }
    }
}
