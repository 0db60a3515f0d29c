package com.tencent.ysdk.framework;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.CloudConfigManager;

/**
 * The login session: when it ends, the server configuration no longer belongs to a user.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void onLogout() {
        // Only the platform and openId are reset; keys already loaded from the server stay in
        // effect.
        CloudConfigManager.getInstance().setUserInfo(ePlatform.None.val(), "");
    }
}
