/*
 * Prints framed integration hints to the log for developers wiring the SDK into a game. In most
 * methods the block is one fixed run of lines between a header row and a closing row of asterisks.
 * The class holds no state: every method is static and reads the shared AppContext singleton for
 * its debug flag or its Context. Most methods print only when isDebug() is true. The
 * test-environment, test-version, permission, system-time and JS-debug warnings print on any
 * build, and all of them except the permission one also raise a long Toast.
 */
package com.tencent.ysdk.framework.verification;

import android.widget.Toast;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;

public class IntegrationTips {
  /**
   * Gated on the debug flag like most tips here, so a non-debug build logs nothing. Tells the
   * integrator that a once-per-second "E/anti: anti once" error line is harmless.
   */
  public static void showAntiOnceTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* YSDK 在运行过程中没秒钟都会有一行下面的日志打印，该日志不影响YSDK以及游戏的任何功能，无需关注");
      Logger.log("YSDK_TIPS", "* E/anti: anti once");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Runs regardless of the debug flag, so the test-environment warning reaches release builds too.
   * env is only concatenated and never checked; a null env yields "You are using: null" through
   * Java string concatenation.
   */
  public static void showTestEnvironmentWarning(String env) {
    Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
    // The same string feeds both the log line and the Toast; for example, env "test" gives "You
    // are using: test" in each.
    String targetEnv = "You are using: " + env;
    Logger.log("YSDK_TIPS", "* " + targetEnv);
    Logger.log("YSDK_TIPS", "* 游戏当前连接的是YSDK的测试环境,测试环境主要用于联调和问题定位,上线前必须切换到正式环境!");
    Logger.log("YSDK_TIPS", "* YSDK环境切换方式可以通过下面的链接了解");
    Logger.log("YSDK_TIPS", "* YSDK 配置修改：http://wiki.open.qq.com/wiki/YSDK%E5%BF%AB%E9%80%9F%E6%8E%A5%E5%85%A5#2.1_.E9.85.8D.E7.BD.AE.E6.96.87.E4.BB.B6.E4.BF.AE.E6.94.B9");
    Logger.log("YSDK_TIPS", "* YSDK测试环境与正式环境权限完全分离、游戏可以通过下面的链接了解对应权限!");
    Logger.log("YSDK_TIPS", "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
    Logger.log("YSDK_TIPS", "***************************************************************");
    // On Android, Toast.show needs a thread with a Looper, so this must run on the main thread or
    // on one with a prepared Looper. It also relies on AppContext holding a usable Context at call
    // time.
    Toast.makeText(AppContext.getInstance().getContext(), targetEnv, Toast.LENGTH_LONG).show();
  }

  /**
   * Ungated, so any build that reaches this call logs the block and shows a Toast marking the SDK
   * as a test build that must not ship.
   */
  public static void showTestVersionTips() {
    Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
    Logger.log("YSDK_TIPS", "* This is a test version for YSDK!");
    Logger.log("YSDK_TIPS", "* 该版本非YSDK正式版本，游戏可以使用该版本定位问题、调试等，但是不可使用该版本正式上线，上线时请使用官网下载的SDK");
    Logger.log("YSDK_TIPS", "* YSDK 下载地址：http://wiki.open.qq.com/wiki/YSDK%E4%B8%8B%E8%BD%BD");
    Logger.log("YSDK_TIPS", "***************************************************************");
    Toast.makeText(AppContext.getInstance().getContext(), "This is a test version for YSDK", Toast.LENGTH_LONG).show();
  }

  /**
   * Debug-only note that payment is already bundled into the SDK, so the game must not initialize
   * or call that payment library on its own.
   */
  public static void showMidasTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* YSDK已经集成midas，游戏在接入过程中请不要再单独初始化或者调用米大师相关接口");
      Logger.log("YSDK_TIPS", "* YSDK关于米大师接入、游戏币模式、道具直购等说明，请参考YSDK wiki：");
      Logger.log("YSDK_TIPS", "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E7%B1%B3%E5%A4%A7%E5%B8%88%E7%AE%80%E4%BB%8B");
      Logger.log("YSDK_TIPS", "* YSDK 从1.2.2版本开始切换为midas集成版，该版本支付不再依赖腾讯充值APP，而且接入有较大调整。游戏接入时可以参考文档更新");
      Logger.log("YSDK_TIPS", "* YSDK 支付接入wiki：http://wiki.open.qq.com/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only: marks a FileNotFoundException for channel.ini as harmless to gameplay and login.
   */
  public static void showChannelConfigTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 如果存在下面的异常并不会影响游戏的正常使用和登录，游戏可以不用关注。");
      Logger.log("YSDK_TIPS", "*     java.io.FileNotFoundException: channel.ini");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only pointer to the payment error-code reference. It takes no argument, so the actual
   * failing code is not part of this block.
   */
  public static void showPayErrorCodeTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 如果游戏支付失败,常见的错误码以及对应的解决方案，可以参考下面的链接：");
      Logger.log("YSDK_TIPS", "* 支付错误码：http://wiki.open.qq.com/wiki/Android%E5%B8%B8%E8%A7%81%E9%94%99%E8%AF%AF%E7%A0%81%E6%9F%A5%E8%AF%A2");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only checklist for a null payment context. It asks the integrator to confirm that SDK
   * init has run, and that the SDK's onDestory was not called before paying, since that call
   * belongs at app exit (typically the main Activity's onDestory).
   */
  public static void showPayContextTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* YSDK拉起支付时的上下文为空，无法正常拉起支付，请检查：");
      Logger.log("YSDK_TIPS", "*    1. 是否已经完成了YSDK的初始化");
      Logger.log("YSDK_TIPS", "*    2. 是否调用了YSDK的onDestory？YSDK的onDestory函数请在应用退出时调用，一般推荐在Main Activity的onDestory调用");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only list of three known payment issues. First, on some devices the success screen or
   * callback can be missing although the charge went through, so the game should re-query the
   * balance. Second, third-party payment can also skip the success callback. Third, an old payment
   * APK left in the project causes unregistered-Activity errors for the three listed Activities.
   */
  public static void showMidasCompatTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 目前YSDK的支付使用米大师，支付过程中可能会遇到以下问题，请游戏关注：");
      Logger.log("YSDK_TIPS", "* （1）由于米大师SDK的兼容性问题，在部分机型上，可能会遇到充值成功以后，无法正常弹出或者无法弹出完整支付成功界面或者，没有收到回调的问题，此时充值已经到账，建议应用触发查余额逻辑拉取余额解决。");
      Logger.log("YSDK_TIPS", "* （2）由于第三方支付的实现方式的原因，游戏可能会遇到充值成功以后，没有收到成功回调的问题。通过下面的地址了解：");
      Logger.log("YSDK_TIPS", "*     游戏币托管模式充值注意事项：http://wiki.open.qq.com/wiki/%E6%B8%B8%E6%88%8F%E6%8E%A5%E5%85%A5%E7%B1%B3%E5%A4%A7%E5%B8%88%E6%B5%81%E7%A8%8B#2.2.2_.E6.B3.A8.E6.84.8F.E4.BA.8B.E9.A1.B9");
      Logger.log("YSDK_TIPS", "* （3）游戏在如果使用过老版本YSDK，集成过TencentPay.apk的，在更新到1.2.2版本以上时，切记删除该apk。负责会导致拉起支付时有如下提示：");
      Logger.log("YSDK_TIPS", "*     需要注册以下Activity的权限但是未按要求注册：");
      Logger.log("YSDK_TIPS", "*     com.tencent.midas.qq.APMidasQQWalletActivity");
      Logger.log("YSDK_TIPS", "*     com.tencent.midas.proxyactivity.APMidasPayProxyActivity");
      Logger.log("YSDK_TIPS", "*     com.tencent.midas.wx.APMidasWXPayActivity");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only: declares the "beacon: no appkey !!" init error ignorable for login.
   */
  public static void showBeaconTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* SDK初始化会存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
      Logger.log("YSDK_TIPS", "* beacon: no appkey !! ");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Logs under the YSDK_CHECK tag, unlike most tips, so a filter on that tag shows it alongside
   * the self-check banners. The failure can be ignored if the module is not integrated; otherwise
   * the appid in ysdkconf.ini needs checking.
   */
  public static void showQqInitTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_CHECK", "* QQ 模块初始化失败，如果没有接入QQ模块，则不用关注，如果接入QQ模块，请确认ysdkconf.ini中手Q的appid信息是否配置正确");
      Logger.log("YSDK_CHECK", "***************************************************************");
    }
  }

  /**
   * Same message shape as showQqInitTips but logged under YSDK_TIPS, so a YSDK_CHECK log filter
   * will not show it.
   */
  public static void showWechatInitTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 微信模块初始化失败，如果没有接入微信模块，则不用关注，如果接入微信模块，请确认ysdkconf.ini中微信的appid信息是否配置正确");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Logged under YSDK_CHECK; when the payment module fails to initialize, it points to the offerid
   * entry in ysdkconf.ini.
   */
  public static void showPaymentInitTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_CHECK", "* 支付模块初始化失败，如果没有接入支付模块，则不用关注，如果接入支付模块，请确认ysdkconf.ini中支付的offerid信息是否配置正确");
      Logger.log("YSDK_CHECK", "***************************************************************");
    }
  }

  /**
   * Debug-only pointer to a checklist for logins with no callback, no launch, or the error codes
   * 100044 and 100416.
   */
  public static void showQqLoginTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 游戏接入过程中，如果遇到手Q登录无回调、手Q无法登录、手Q弹100044、100416等错误，请按照下面的检查步骤检查");
      Logger.log("YSDK_TIPS", "* 手Q登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.1_.E6.89.8BQ.E7.99.BB.E5.BD.95.E5.BC.82.E5.B8.B8.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4.EF.BC.88.E6.89.8BQ.E7.95.8C.E9.9D.A2.E6.8A.A5.E9.94.99.E3.80.81.E6.B2.A1.E6.9C.89.E5.9B.9E.E8.B0.83.E7.AD.89.EF.BC.89");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only: a ClassNotFoundException raised inside the bundled open SDK is declared harmless
   * to login.
   */
  public static void showOpenSdkTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 注意：目前的OpenSDK存在下面的异常，该异常并不影响正常的登录请求，可忽略不用关注：");
      Logger.log("YSDK_TIPS", "* java.lang.ClassNotFoundException: com.tencent.stat.StatConfig");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Debug-only counterpart of showQqLoginTips for the other login channel, covering a missing
   * callback or a failure to launch the app.
   */
  public static void showWechatLoginTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* 游戏接入过程中，如果遇到微信登录无回调、无法拉起微信等错误，请按照下面的检查步骤检查");
      Logger.log("YSDK_TIPS", "* 微信登录异常检查步骤：http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#7.2_.E5.BE.AE.E4.BF.A1.E7.99.BB.E5.BD.95.E4.B8.8D.E4.BA.86.E6.A3.80.E6.9F.A5.E6.AD.A5.E9.AA.A4");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Ungated and log-only, with no Toast. It explains that a server reply with ret -2 and msg
   * "client request's app is not existed" means the game lacks permission for the current SDK
   * environment.
   */
  public static void showAppPermissionTips() {
    Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
    Logger.log("YSDK_TIPS", "* 当游戏调用接口报下面的错误时，表示游戏尚无对应YSDK环境权限。");
    Logger.log("YSDK_TIPS", "* \"{\"ret\":-2,\"msg\":\"client request's app is not existed\"}\" ");
    Logger.log("YSDK_TIPS", "* 游戏可以按照下面的链接在open官网开通对应的权限。");
    Logger.log("YSDK_TIPS", "* YSDK 环境权限说明：http://wiki.open.qq.com/wiki/YSDK%E4%BB%8B%E7%BB%8D#4._YSDK.E7.8E.AF.E5.A2.83.E6.9D.83.E9.99.90");
    Logger.log("YSDK_TIPS", "***************************************************************");
  }

  /**
   * Ungated. Its text refers to the exception logged just above, so it reads correctly only when
   * called right after that exception is logged. It explains that login uses HTTPS and therefore
   * depends on a correct device clock.
   */
  public static void showSystemTimeTips() {
    Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
    Logger.log("YSDK_TIPS", "* 当游戏调用YSDK接口报上面的异常导致游戏无法登录时，请先检查手机的时间设置是否正确,YSDK的登录模块使用HTTPS，对设备时间有要求。");
    Logger.log("YSDK_TIPS", "***************************************************************");
    // The Toast asks the user to set the phone to local time and restart. Like the other Toasts
    // here, it needs a Looper thread and the AppContext Context.
    Toast.makeText(AppContext.getInstance().getContext(), "系统异常，请调整手机时间到当地时间并重启后重试！", Toast.LENGTH_LONG).show();
  }

  /**
   * Debug-only, as are the next two: each explains what one notify callback delivers and points to
   * the constants reference for its flags.
   */
  public static void showLoginNotifyTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* LoginNotify 主要返回登陆相关的信息,回调设置请参考YSDK Demo");
      Logger.log("YSDK_TIPS", "* LoginNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * WakeupNotify covers only this launch and carries no login data, which arrives through
   * onLoginNotify instead.
   */
  public static void showWakeupNotifyTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* WakeupNotify 仅仅返回本次应用启动的信息，不会返回登录信息，登录信息请关注onLoginNotify,回调设置请参考YSDK Demo");
      Logger.log("YSDK_TIPS", "* WakeupNotify中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * RelationNotify carries user profile and relation-chain results rather than login state.
   */
  public static void showRelationNotifyTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_TIPS", "* RelationNotify 主要返回获取用户个人信息或者关系链相关的信息,回调设置请参考YSDK Demo");
      Logger.log("YSDK_TIPS", "* RelationNotify 中对应回调内容以及flag说明请参照：http://wiki.open.qq.com/wiki/YSDK_Android_%E5%B8%B8%E9%87%8F%E6%9F%A5%E8%AF%A2");
      Logger.log("YSDK_TIPS", "***************************************************************");
    }
  }

  /**
   * Opens a framed block but prints no closing border, which showSelfCheckEndTips supplies. Call
   * start, then let the checks do their own logging, then call end to get one complete frame.
   */
  public static void showSelfCheckStartTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_CHECK", "******************* 游戏接入过程中请重点关注  *********************");
      Logger.log("YSDK_CHECK", "*   SDK自检模块检测开始,游戏可以结合日志信息确认对应配置是否正确   *");
    }
  }

  /**
   * Prints the closing line and border for the frame opened by showSelfCheckStartTips. Each method
   * reads isDebug() on its own, so the frame stays matched only if the flag does not change
   * between the two calls.
   */
  public static void showSelfCheckEndTips() {
    if (AppContext.getInstance().isDebug()) {
      Logger.log("YSDK_CHECK", "*   SDK自检模块检测结束,游戏可以结合检测过程日志确认配置是否正确   *");
      Logger.log("YSDK_CHECK", "***************************************************************");
    }
  }

  /**
   * Ungated warning that the in-game icon's JS debug mode is on and must be turned off before
   * release. It logs the block and shows a Toast with the same advice.
   */
  public static void showJsDebugTips() {
    Logger.log("YSDK_TIPS", "******************* 游戏接入过程中请重点关注  *********************");
    Logger.log("YSDK_TIPS", "* SDK 游戏内icon 的JS调试模式已开启,上线前请关闭");
    Logger.log("YSDK_TIPS", "***************************************************************");
    // As with the other Toasts, this needs a Looper thread and a usable AppContext Context.
    Toast.makeText(AppContext.getInstance().getContext(), "游戏内icon 的JS调试模式已开启,上线前请关闭！", Toast.LENGTH_LONG).show();
  }
}
