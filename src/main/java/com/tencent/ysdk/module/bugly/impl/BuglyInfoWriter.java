/*
 * Records the current YSDK version in the private BuglySdkInfos preferences file under a fixed
 * key, using commit, which blocks until the write finishes. BuglyModule.init runs it through
 * TaskExecutor rather than inline.
 */
package com.tencent.ysdk.module.bugly.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.framework.AppContext;

class BuglyInfoWriter implements Runnable {

    final BuglyModule module;

    BuglyInfoWriter(BuglyModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        SharedPreferences spf = AppContext.getInstance().getContext().getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("900016566", AppContext.getInstance().getYsdkVersion());
        editor.commit();
    }
}
