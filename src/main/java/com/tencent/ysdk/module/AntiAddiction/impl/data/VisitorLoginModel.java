/*
 * Parses the visitor login settings from a JSON object into public fields, including a nested rule
 * set that arrives as JSON text inside a string and is parsed in a second step.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.data;

import android.text.TextUtils;

import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONObject;

public class VisitorLoginModel {

    public int visitorSwitch = -1;

    /**
     * 登陆状态
     * */
    public int visitorLoginState = -1;
    public String loginUrl;
    public AntiAddictRuleSet judgeLogin;
    public String loginConfirmUrl;

    public VisitorLoginModel(JSONObject json){
        try {
            // Nothing is read unless visitorSwitch is present, so an object holding only the other
            // keys leaves every field at -1 or null.
            if (null != json && json.has("visitorSwitch")) {
                visitorSwitch = json.optInt("visitorSwitch");
                if (json.has("visitorLoginUrl")) {
                    loginUrl = json.optString("visitorLoginUrl");
                }
                if (json.has("visitorLoginState")) {
                    visitorLoginState = json.optInt("visitorLoginState");
                }
                if (json.has("visitorLoginConfirmUrl")) {
                    loginConfirmUrl = json.optString("visitorLoginConfirmUrl");
                }
                if (json.has("judgeLoginData")) {
                    String judgeLoginData = json.optString("judgeLoginData");
                    // An empty string leaves judgeLogin null, and malformed text throws here and
                    // is caught below.
                    if (!TextUtils.isEmpty(judgeLoginData)) {
                        judgeLogin = new AntiAddictRuleSet(new JSONObject(judgeLoginData));
                    }
                }
            }
        }catch (Throwable e){
            Logger.error("VisitorLoginModel parse json error");
        }
    }
}
