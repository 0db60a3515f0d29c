package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.framework.AppContext;

/**
 * The activity WeChat returns to (declared as <package>.wxapi.WXEntryActivity): hands WeChat's
 * answer on to the launch activity, whose handleIntent gives it to the WeChat module.
 */
public class YSDKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // null when the package has no launcher activity; WeChat's answer is then dropped.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.putExtras(getIntent());
            // NEW_TASK allows starting from a non-activity context. SINGLE_TOP reuses a launch
            // activity already on top, which then gets the extras in onNewIntent.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AppContext.getInstance().sendIntent(launch);
        }
        // Finished at once, whether or not the answer was passed on.
        finish();
    }
}
