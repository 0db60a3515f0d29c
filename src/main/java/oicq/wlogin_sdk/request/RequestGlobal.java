package oicq.wlogin_sdk.request;

/**
 * Static registration settings shared by every request; all start off or 0.
 */
public class RequestGlobal
{
  public static int regFlags = 0;
  public static boolean regExtraFlag = false;
  public static int regTlv37Value = 0;
}
