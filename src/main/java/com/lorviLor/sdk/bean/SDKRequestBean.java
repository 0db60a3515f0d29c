/*
 * Carries one SDK request or its result between command handlers and the manager. It holds result
 * and error codes, command type, sequence and script callback ids, user credentials, order ids, a
 * string-keyed parameter map and an arbitrary result object. Every field is public and also has a
 * plain getter and setter, so callers may use either. Defaults mark a value as not set: -1 for
 * ids, 0 for codes and "" for most strings.
 */
package com.lorviLor.sdk.bean;

import com.lorviLor.sdk.SDKManager;

import java.util.HashMap;

/**
 * 用于SDK通讯
 */
public class SDKRequestBean {
    /**
     * Values for resultCode. A new bean's resultCode is 0, which matches none of them, so 0 means
     * no outcome has been recorded yet.
     */
    public final static int SDKREQ_CODE_SUCCESS = 1;
    public final static int SDKREQ_CODE_CANCEL = 2;
    public final static int SDKREQ_CODE_FAILED = 3;
    public final static int SDKREQ_CODE_ONCALL = 4;
    
    public int resultCode = 0;
    public int comndType = 0;
    public int errorCode = 0;
    /**
     * Both ids start at -1 to mean no sequence and no callback assigned.
     */
    public int seqID = -1;
    public int lua_CallBackID = -1;
    /**
     * Null until a caller sets a listener, so readers must check before calling it.
     */
    public SDKManager.PayResultListener mPayResultListener = null;
    public SDKManager.PayResultListener getmPayResultListener() {
		return mPayResultListener;
	}
	public void setmPayResultListener(SDKManager.PayResultListener mPayResultListener) {
		this.mPayResultListener = mPayResultListener;
	}

	public String sdkName = "";
    public String userName = "";
    public int userID = -1;
    public String userPw = "";
    public String info = "";
    /**
     * Defaults to the empty string rather than null, so a fresh bean's getObjData returns a
     * String; callers that cast it to another type must check first.
     */
    public Object objData = "";
    public String orderid = "";//游戏订单号
    public String cpOrderid = "";//渠道商订单号
    
    
    /**
     * Unlike the other string fields, this one defaults to null, not "".
     */
    public String errorStr = null;
    
    
    public String getErrorStr() {
        return errorStr;
    }
    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
    public String getCpOrderid() {
        return cpOrderid;
    }
    public void setCpOrderid(String cpOrderid) {
        this.cpOrderid = cpOrderid;
    }
    public int getResultCode() {
        return resultCode;
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    /** 
     * 当前bean对应的sdk名称,默认为""<br>
     */
    public String getSdkName() {
        return sdkName;
    }
    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }
    /** 
     * 当前bean要传递的信息,默认为""
     */
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    
    
    /** 
     * 当前bean的序列号,默认为-1
     */
    public int getSeqID() {
        return seqID;
    }
    public void setSeqID(int seqID) {
        this.seqID = seqID;
    }
    /** 
     * 当前bean的命令类别<br>
     * @see SDKBean
     */
    public int getComndType() {
        return comndType;
    }
    public void setComndType(int comndType) {
        this.comndType = comndType;
    }
    
    /**
     * Starts as an empty map with initial capacity 10. setParam replaces the reference, so after
     * it putParameters writes into the caller's map, and a null map would make putParameters throw
     * NullPointerException.
     */
    public HashMap<String,String> param = new HashMap<String,String>(10);
    /**
     * 返回所有获得的命令参数
     */
    public HashMap<String,String> getParam() {
        return param;
    }
    public void setParam(HashMap<String,String> param) {
        this.param = param;
    }
    /**
     * A repeated name overwrites the earlier value, as HashMap.put does.
     */
    public void putParameters(String name,String val) {param.put(name, val);}
    
   
    /**
     * 当前bean登陆的用户名
     */
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    //当前bean登陆的密码
    public String getUserPw() {
        return userPw;
    }
    public void setUserPw(String userPw) {
        this.userPw = userPw;
    }
    
    /**
     * Null unless the sender links the SDKBean that caused this request.
     */
    public  SDKBean bean = null; //  该请求相关的SDKBean ,便于追踪
    public  SDKBean getBean() {
        return bean;
    }
    public void setBean(SDKBean bean) {
        this.bean = bean;
    }
    //相应对应的lua回调函数id
    public int getLua_CallBackID() {
        return lua_CallBackID;
    }
    public void setLua_CallBackID(int lua_CallBackID) {
        this.lua_CallBackID = lua_CallBackID;
    }
    //返回的对象
    public Object getObjData() {
        return objData;
    }
    public void setObjData(Object objData) {
        this.objData = objData;
    }
    public int getUserID() {
        return userID;
    }
    public void setUserID(int userID) {
        this.userID = userID;
    }
}
