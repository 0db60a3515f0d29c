/*
 * Creates SDK modules by reflection from a fixed name-to-class table and caches each one under its
 * name in a single process-wide instance. getModule returns the cached module or loads it on a
 * miss: the class is built with its no-argument constructor, init() runs, and the module is stored
 * under the requested name. loadDefaultModules preloads a fixed set. selfCheckAll runs the launch
 * checks and then every cached module's selfCheck, but only on the test domain. Three names are
 * refused when the matching app id in SdkCore is empty, and an integration tip is shown instead.
 */
package com.tencent.ysdk.module;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.verification.IntegrationTips;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 管理SDK中的子模块，这里只管生子模块
 */
public class ModuleManager {
	/**
	 * Static table of module names to class names; its keys are the names callers pass to
	 * getModule, and a name absent here gives a null className.
	 */
	private static final HashMap moduleClassNames = new HashMap();
	/**
	 * Cache of loaded modules keyed by the requested name; a plain HashMap with no locking.
	 */
	private final HashMap modules = new HashMap();
	/**
	 * volatile so that the double-checked getInstance publishes a fully constructed instance to
	 * other threads.
	 */
	private static volatile ModuleManager instance = null;



	static {
		moduleClassNames.put("user_qq", "com.tencent.ysdk.module.user.impl.qq.QQUserModule");
		moduleClassNames.put("user_wx", "com.tencent.ysdk.module.user.impl.wx.WXUserModule");
		moduleClassNames.put("user_guest", "com.tencent.ysdk.module.user.impl.guest.GuestUserModule");
        moduleClassNames.put("user_free_login","com.tencent.ysdk.module.user.impl.freelogin.FreeLoginUserModule");
        moduleClassNames.put("user","com.tencent.ysdk.module.user.impl.UserModule");
        moduleClassNames.put("stat","com.tencent.ysdk.module.stat.impl.StatModule");
        moduleClassNames.put("report","com.tencent.ysdk.module.report.impl.HaboReportModule");
		moduleClassNames.put("bugly","com.tencent.ysdk.module.bugly.impl.BuglyModule");
		moduleClassNames.put("pay","com.tencent.ysdk.module.pay.impl.PayModule");
		moduleClassNames.put("realName","com.tencent.ysdk.module.realName.impl.RealNameModule");
        moduleClassNames.put("icon", "com.tencent.ysdk.module.icon.impl.IconModule");
        moduleClassNames.put("immersiveIcon", "com.tencent.ysdk.module.immersiveicon.impl.ImmersiveIconModule");
        moduleClassNames.put("launchGift", "com.tencent.ysdk.module.launchgift.impl.LaunchGiftModule");
        moduleClassNames.put("msgBox", "com.tencent.ysdk.module.msgbox.impl.MsgBoxModule");
		moduleClassNames.put("share", "com.tencent.ysdk.module.share.impl.ShareModule");
		moduleClassNames.put("h5game", "com.tencent.ysdk.module.h5game.H5GameModule");
		moduleClassNames.put("antiAddiction", "com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule");
	}

	public static ModuleManager getInstance() {
		if (instance == null) {
			synchronized (ModuleManager.class) {
				if (instance == null) {
					instance = new ModuleManager();
				}
			}
		}
		return instance;
	}

	private ModuleManager() {

	}

    private void putModule(String alias, BaseModule module) {
        if (null == module) return;
        if (null == module.name && null == alias) {
            return;
        }

        // The alias wins over module.name; with both null nothing is stored.
        String name = null == alias ? module.name : alias;
        modules.put(name, module);
    }

    private void instantiateModule(String name, String className) {
        try {
            if (isModuleAllowed(name))  {
                // Needs an accessible no-argument constructor; otherwise InstantiationException or
                // IllegalAccessException is printed and the module stays unloaded. An object that
                // is not a BaseModule is dropped, so getModule returns null.
                Object obj = Class.forName(className).newInstance();  // 子模块必须实现无参数的构造函数
                if (obj instanceof BaseModule) {
                    BaseModule module = (BaseModule) obj;
                    // init runs before the module is cached, so the module is not visible through
                    // getModule while it initialises.
                    module.init();
                    putModule(name, module);
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void loadModule(String name) {
        String className = (String) moduleClassNames.get(name);
        instantiateModule(name, className);
    }


    private boolean isModuleAllowed(String name){
        // A refused module is never cached, so every later getModule call for it repeats this
        // check and shows the tip again.
        if (name.equals("user_qq") && StringUtils.isEmpty(SdkCore.getInstance().getQqAppId())){
            IntegrationTips.showQqInitTips();
            return false;
        }
        if (name.equals("user_wx") && StringUtils.isEmpty(SdkCore.getInstance().getWxAppId())){
            IntegrationTips.showWechatInitTips();
            return false;
        }
        if (name.equals("pay") && StringUtils.isEmpty(SdkCore.getInstance().getPayAppId())){
            IntegrationTips.showPaymentInitTips();
            return false;
        }

        return true;
    }
	public BaseModule getModule(String name) {
		BaseModule module = (BaseModule) modules.get(name);
		if (null == module) {
			// If loading fails, the name is still missing and null is returned; the next call
			// tries to load again.
			loadModule(name);
			module = (BaseModule) modules.get(name);
		}

		return module;
	}

	public void loadDefaultModules() {
		// loadModule does not consult the cache, so calling this method again replaces the cached
		// instances with newly built and initialised ones.
		loadModule("stat");
        loadModule("msgBox");
		loadModule("user_qq");
		loadModule("user_wx");
		loadModule("user_guest");
		loadModule("user");
		loadModule("pay");
        loadModule("immersiveIcon");
        loadModule("icon");
        loadModule("h5game");
	}

	public void selfCheckAll() {
		if (SdkCore.getInstance().isTestDomain()) {
			try {
                IntegrationTips.showSelfCheckStartTips();
                LaunchChecks.runChecks();
                // Only modules already cached are checked, so modules that were never requested
                // are skipped. An exception from any check stops the loop and skips the end tip.
                Iterator iter = modules.entrySet().iterator();
                BaseModule module = null;
                while(iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    module = (BaseModule) entry.getValue();
                    module.selfCheck();
                }
                IntegrationTips.showSelfCheckEndTips();
            } catch (Exception e) {
                e.printStackTrace();
            }
		} else {
			Logger.logMessage("YSDK is using release domain");
		}
	}


}
