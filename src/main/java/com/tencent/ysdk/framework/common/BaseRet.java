/*
 * Carries the outcome of an SDK call as a ret code, a flag, a message and an errorCode; a fresh
 * instance reports RET_FAIL with flag -1.
 */
package com.tencent.ysdk.framework.common;

public class BaseRet
{
  public static final int RET_FAIL = 1;
  public static final int RET_OTHER = -1;
  public static final int RET_SUCC = 0;
  public int errorCode = -1;
  public int flag = -1;
  public String msg = "";
  public int ret = RET_FAIL;

  public BaseRet()
  {
  }

  public BaseRet(int ret, int flag, String msg)
  {
    this.ret = ret;
    this.flag = flag;
    this.msg = msg;
  }

  public BaseRet(BaseRet other)
  {
    if (other != null) {
      this.ret = other.ret;
      this.flag = other.flag;
      this.msg = other.msg;
      this.errorCode = other.errorCode;
    }
  }

  /**
   * Unlike the copy constructor, this leaves errorCode unchanged; a null argument changes nothing.
   */
  public void copy(BaseRet other) {
    if (other != null) {
      this.ret = other.ret;
      this.flag = other.flag;
      this.msg = other.msg;
    }
  }

  /**
   * errorCode is not included in the text.
   */
  public String toString() {
    return "ret : " + this.ret + "\n" +
    		"flag : " + this.flag + "\n" +
    		"msg : " + this.msg + "\n";
  }
}
