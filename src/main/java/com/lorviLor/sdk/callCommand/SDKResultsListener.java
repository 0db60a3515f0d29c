/*
 * Forwards an SDK's outcome to the SDKManager singleton. Each call passes the handler given at
 * construction, so the manager can tell which command finished. Each method returns the manager's
 * boolean unchanged.
 */
package com.lorviLor.sdk.callCommand;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.bean.SDKRequestBean;

public abstract class SDKResultsListener {
    private CallSDKCommandBase callComd = null;
    protected SDKResultsListener(CallSDKCommandBase callComd){
        this.callComd = callComd;
    }
    /**
     *成功(listener是否产生了动作)
     */
    public boolean onSuccess(SDKRequestBean requestBean){
        return SDKManager.getInstance().onSuccess(callComd,requestBean);
    }
    
    /**
     *成功(listener是否产生了动作)
     */
    public boolean onSuccess(){
        // Reports success with no data; the manager receives null as the request bean.
        return SDKManager.getInstance().onSuccess(callComd,null);
    }
   
    
    /**
     *失败(listener是否产生了动作)
     */
    public boolean onFailed(int errorCode ){
        return SDKManager.getInstance().onFailed(callComd, errorCode);
    }
    /**
     *取消(listener是否产生了动作)
     */
    public boolean onCancel(int errorCode ){
        return SDKManager.getInstance().onCancel(callComd, errorCode);
    }
    /**
     * 此状态是某个命令的一个中转状态,<br>
     * 指示下一步该干什么<br>
     */

    public boolean onCall(int callBackType, String param) {
       // The string is wrapped in a fresh bean's info field. Every other field keeps its default,
       // such as seqID -1.
       SDKRequestBean requestBean = new SDKRequestBean();
       requestBean.setInfo(param);
       return  SDKManager.getInstance().onCall(callComd, callBackType, requestBean);
    }


    protected CallSDKCommandBase getCallComd() {
        return callComd;
    }

}
