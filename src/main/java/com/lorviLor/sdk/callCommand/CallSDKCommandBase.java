/*
 * Base for a per-SDK command handler. Subclasses start a command in exeSDKFun and report its
 * outcome through the listener from getReqListener, which forwards it to the manager with this
 * handler attached. The handler tracks the sequence id, command type and bean of the command in
 * progress, where -1 and null mean idle. The remaining accessors delegate to the SDKSup given to
 * the constructor, which must be non-null for them to work.
 */
package com.lorviLor.sdk.callCommand;

import android.app.Activity;

import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;

public abstract class CallSDKCommandBase {
    private SDKResultsListener reqListener = null;
    private int  nowSeqID = -1;      //    正在处理命令集SDKBean 的seqid
    private int  nowComndType = -1;      // 正在处理命令集SDKBean 的命令类别 
    private SDKBean nowExeBean = null;              // 正在处理的SDKBean
    private SDKSup sdk = null;
    public CallSDKCommandBase(SDKSup sdk) {
        this.sdk = sdk;
    }
    public int getNowSeqID() {
        return nowSeqID;
    }

    public void setNowSeqID(int nowSeqID) {
        this.nowSeqID = nowSeqID;
    }

    public SDKResultsListener getReqListener() {
        // Built lazily on first use as an anonymous subclass, because SDKResultsListener is
        // abstract. Later calls return the same instance unless setReqListener replaces it.
        if(reqListener == null){
            reqListener = new SDKResultsListener(this){};
        }
        return reqListener;
    }

    public void setReqListener(SDKResultsListener reqListener) {
        this.reqListener = reqListener;
    }

    /**
     * 让相应的类去调用具体的sdk方法
     *@param commandType    命令类别,即调用那些功能
     * @param executorBean SDKBean 的集合
     * @return true 认为这个命令可以被执行了
     */
    public abstract boolean exeSDKFun(int commandType,SDKBean executorBean);
    
    public int getNowComndType() {
        return nowComndType;
    }

    public void setNowComndType(int nowComndType) {
        this.nowComndType = nowComndType;
    }

    public SDKBean getNowExeBean() {
        return nowExeBean;
    }

    public void setNowExeBean(SDKBean nowExeBean) {
        this.nowExeBean = nowExeBean;
    }

    public SDKSup getSdk() {
        return sdk;
    }
    /**
     * Restores the same idle values the fields start with, so the next command starts from a clean
     * state.
     */
    public void clearExeState(){
        nowSeqID = -1;
        nowComndType = -1;
        nowExeBean  = null;
    }
    
    public  Activity getMainActivity(){
        return getSdk().getMainActivity();
    }
    public  String getSdkName(){
        return getSdk().getSdkName();
    }
    
    public  String getKey(){
        return getSdk().getKey();
    }
    
    public  String getAppid(){
        return getSdk().getAppid();
    }
    public  String getWebServerMd5(){
        return getSdk().getWebServerMd5();
    }
}
