/*
 * Bundles an anti-addiction result, the parsed visitor login data and the callback to report to,
 * so the three travel together as one value; the constructor sets them once and afterwards they
 * are only read.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.data;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public class LoginResultHolder {
  private AntiAddictRet ret;
  private LoginAntiAddictCallBack callback;
  private VisitorLoginModel visitor;

  public LoginResultHolder(AntiAddictRet ret, VisitorLoginModel visitor, LoginAntiAddictCallBack callback) {
    this.ret = ret;
    this.callback = callback;
    this.visitor = visitor;
  }

  public AntiAddictRet getRet() {
    return ret;
  }

  public LoginAntiAddictCallBack getCallback() {
    return callback;
  }

  public VisitorLoginModel getVisitor() {
    return visitor;
  }
}
