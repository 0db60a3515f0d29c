package com.tencent.ydkbeacon.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    public static boolean canReadPhoneState(Context context) {
        // During a binder call this also passes when the calling process holds the permission. A
        // null context throws.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
