/*
 * Enumerates the login platforms the SDK knows, each tied to a numeric id and two strings: a
 * platform name and a pf tag. The constructor derives both strings from the id, getEnum(int) maps
 * ids back to constants and getEnum(String) maps pf tags back. For every constant X,
 * getEnum(X.val()) and getEnum(X.pfStr()) return X, with None reached through their fallback
 * paths. Unknown input to either lookup yields None.
 */
package com.tencent.ysdk.framework.common;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;

public enum ePlatform
{
  /**
   * The numbers passed here must match the PLATFORM_ID_ constants, since both the constructor and
   * getEnum(int) switch on those constants.
   */
  None(0), QQ(1), WX(2), QZone(3), MyApp(4), QQBrowser(5), Game3366(6)
  ,@YSDKSupportVersion("1.2.3") Guest(7)
  ,@YSDKSupportVersion("1.3.3") FreeLogin(8)
  ;

  public static final int PLATFORM_ID_3366 = 6;
  public static final String PF_STR_3366 = "3366_m";
  public static final String PLATFORM_STR_3366 = "3366";

  public static final int PLATFORM_ID_FREE_LOGIN = 8;
  @YSDKSupportVersion("1.3.3")
  public static final String PF_STR_FREE_LOGIN = "freelogin";
  @YSDKSupportVersion("1.3.3")
  public static final String PLATFORM_STR_FREE_LOGIN = "freelogin";
  public static final int PLATFORM_ID_GUEST = 7;
  @YSDKSupportVersion("1.2.3")
  public static final String PF_STR_GUEST = "guest";
  @YSDKSupportVersion("1.2.3")
  public static final String PLATFORM_STR_GUEST = "guest";
  public static final int PLATFORM_ID_MYAPP = 4;
  public static final String PF_STR_MYAPP = "myapp_m";
  public static final String PLATFORM_STR_MYAPP = "myapp";
  public static final int PLATFORM_ID_NONE = 0;
  public static final String PF_STR_NONE = "desktop_m";
  public static final String PLATFORM_STR_NONE = "desktop";
  public static final int PLATFORM_ID_QQ = 1;
  public static final String PF_STR_QQ = "qq_m";
  public static final String PLATFORM_STR_QQ = "qq";
  /**
   * PLATFORM_STR_QQHALL and PF_STR_QQHALL have no enum constant; neither the constructor nor
   * either getEnum produces or recognises them.
   */
  public static final String PLATFORM_STR_QQHALL = "mobile";
  public static final int PLATFORM_ID_QQBROWER = 5;
  public static final String PF_STR_QQBROWSER = "qqbrowser_m";
  public static final String PLATFORM_STR_QQBROWSER = "qqbrowser";
  public static final int PLATFORM_ID_QZONE = 3;
  public static final String PF_STR_QZONE = "qzone_m";
  public static final String PLATFORM_STR_QZONE = "qzone";
  public static final int PLATFORM_ID_WX = 2;
  public static final String PF_STR_QQHALL = "mobile";
  public static final String PF_STR_WX = "wechat";
  public static final String PLATFORM_STR_WX = "wx";
  private String pfStr = "";
  private String platformStr = "";
  private int value = 0;

  private ePlatform(int value)
  {
    this.value = value;
    String platform = "desktop";
    String pf = "desktop_m";

    // The case labels can read the static PLATFORM_ID_ fields inside an enum constructor only
    // because they are compile-time constants; making them non-final or computed would stop this
    // compiling. Ids without a case, such as None's 0, get the desktop strings.
    switch (value) {
    default:
      platform = "desktop";
      pf = "desktop_m";
      break;
    case PLATFORM_ID_QQ:
      platform = "qq";
      pf = "qq_m";
      break;
    case PLATFORM_ID_WX:
      platform = "wx";
      pf = "wechat";
      break;
    case PLATFORM_ID_QZONE:
      platform = "qzone";
      pf = "qzone_m";
      break;
    case PLATFORM_ID_MYAPP:
      platform = "myapp";
      pf = "myapp_m";
      break;
    case PLATFORM_ID_QQBROWER:
    	platform = "qqbrowser";
    	pf = "qqbrowser_m";
      break;
    case PLATFORM_ID_3366:
      platform = "3366";
      pf = "3366_m";
      break;
    case PLATFORM_ID_GUEST:
        platform = "guest";
        pf = "guest";
        break;
    case PLATFORM_ID_FREE_LOGIN:
        platform = "freelogin";
        pf = "freelogin";
        break;
    }

    // The literals above repeat the PF_STR_ values that getEnum(String) compares against, so
    // changing one side alone breaks the mapping from pfStr() back to the constant.
    this.platformStr = platform;
    this.pfStr = pf;
  }

  /**
   * Any id outside 1 to 8, including 0 and negatives, returns None.
   */
  public static ePlatform getEnum(int id)
  {
    ePlatform platform = None;
    switch (id) {
    default:
      break;
    case PLATFORM_ID_QQ:
      platform = QQ;
      break;
    case PLATFORM_ID_WX:
      platform = WX;
      break;
    case PLATFORM_ID_QZONE:
      platform = QZone;
      break;
    case PLATFORM_ID_MYAPP:
      platform = MyApp;
      break;
    case PLATFORM_ID_QQBROWER:
      platform = QQBrowser;
      break;
    case PLATFORM_ID_3366:
        platform = Game3366;
        break;
    case PLATFORM_ID_GUEST:
        platform = Guest;
        break;
    case PLATFORM_ID_FREE_LOGIN:
        platform = FreeLogin;
        break;
    }
    return platform;
  }

  /**
   * Matches only the pf tags, not platform names: "wechat" gives WX, while "wx" logs a warning and
   * gives None. None's own tag "desktop_m" also takes the warning branch, yet still returns None.
   */
  public static ePlatform getEnum(String pf) {
    ePlatform platform = None;

    if (StringUtils.isEmpty(pf)) {
      platform = None;
    } else if (pf.equals(PF_STR_QQ)) {
      platform = QQ;
    } else if (pf.equals(PF_STR_WX))
      platform = WX;
    else if (pf.equals(PF_STR_MYAPP))
      platform = MyApp;
    else if (pf.equals(PF_STR_QZONE))
      platform = QZone;
    else if (pf.equals(PF_STR_QQBROWSER))
        platform = QQBrowser;
    else if (pf.equals(PF_STR_3366))
        platform = Game3366;
    else if (pf.equals(PF_STR_GUEST))
        platform = Guest;
    else if (pf.equals(PF_STR_FREE_LOGIN))
        platform = FreeLogin;
    else
      Logger.warn("Bad platformStr:" + pf);

    return platform;
  }

  public String pfStr()
  {
    return this.pfStr;
  }

  public String platformStr()
  {
    return this.platformStr;
  }

  public int val()
  {
    return this.value;
  }
}
