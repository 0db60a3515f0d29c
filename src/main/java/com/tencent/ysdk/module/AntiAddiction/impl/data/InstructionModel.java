/*
 * Holds one prompt instruction parsed from a JSON object: how it is shown, its title, message,
 * link, modal value and the rule it belongs to. Only keys that are present are read, so an absent
 * key keeps its default: type -1, modal 0 and null strings. AntiAddictRet later copies every
 * getter's value into its own fields.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.data;

import androidx.annotation.NonNull;

import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class InstructionModel {

    /**
     * -1 means the JSON had no type key.
     */
    private int type = -1;//提示方式
    private String title;//防沉迷弹窗标题
    private String msg;//防沉迷弹窗内容
    private String url;//按钮点击跳转链接
    private int modal = 0;
    private String ruleName;//弹窗特征值
    private String ruleFamily;// 防沉迷规则集标识

    /**
     * A null object leaves every default. A type or modal value that is not a number throws
     * JSONException, which is logged and ends parsing, so fields read earlier stay set and later
     * ones keep their defaults.
     */
    public InstructionModel(JSONObject jsonObject) {
        try{
            if (jsonObject != null) {
                if(jsonObject.has("type"))
                    type = jsonObject.getInt("type");
                if(jsonObject.has("title"))
                    title = jsonObject.getString("title");
                if(jsonObject.has("msg"))
                    msg = jsonObject.getString("msg");
                if(jsonObject.has("url"))
                    url = jsonObject.getString("url");
                if(jsonObject.has("modal"))
                    modal = jsonObject.getInt("modal");
                if(jsonObject.has("ruleName"))
                    ruleName= jsonObject.getString("ruleName");
                if(jsonObject.has("ruleFamily"))
                    ruleFamily= jsonObject.getString("ruleFamily");
            }
        }catch (JSONException e){
            Logger.error("SingleInstructionModel parse json error");
        }
    }
    public int getType(){
        return type;
    }
    public int getModal(){
        return modal;
    }
    public String getTitle(){
        return title;
    }
    public String getMsg(){
        return msg;
    }
    public String getUrl(){
        return url;
    }
    public String getRuleName() {
        return ruleName;
    }

    public String getRuleFamily() {
        return ruleFamily;
    }

    @Override
    @NonNull
    public String toString() {
        return "type=" + this.type + " title=" + this.title + " msg=" + this.msg + " url=" + this.url + " modal=" + this.modal + " ruleName=" + this.ruleName + " ruleFamily=" + this.ruleFamily;
    }
}
