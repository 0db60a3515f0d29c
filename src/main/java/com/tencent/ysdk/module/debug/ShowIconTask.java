/*
 * Runnable that DebugManager.showIcon posts and that shows the manager's floating icon when it
 * runs.
 */
package com.tencent.ysdk.module.debug;

class ShowIconTask implements Runnable {
    final DebugManager manager;

    ShowIconTask(DebugManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.iconView.show();
    }
}
