/*
 * Result of a real-name query. It is built either as a success carrying the real-name and adult
 * flags or as an error carrying a code and a message.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

public class CertificationRect {
    private int mErrorCode = -1;
    private String mMsg = "";
    private int mIsRealName = -1;
    private int mAdultType = -1;

    /**
     * Success form: the error code becomes 0 and the message stays the empty string.
     */
    public CertificationRect(int isRealName, int adultType){
        mErrorCode = 0;
        mIsRealName = isRealName;
        mAdultType = adultType;
    }

    /**
     * Error form: the real-name and adult fields keep -1. An int second argument selects the other
     * constructor.
     */
    public CertificationRect(int errorCode, String msg){
        this.mErrorCode = errorCode;
        this.mMsg = msg;
    }

    public int getAdultType() {
        return mAdultType;
    }

    public int getErrorCode(){
        return mErrorCode;
    }

    public String getMsg(){
        return mMsg;
    }

    public int isRealName(){
        return mIsRealName;
    }

    @Override
    public String toString() {
        return "CertificationRect{" +
                "errorCode=" + mErrorCode +
                ", msg='" + mMsg + '\'' +
                ", isRealName=" + mIsRealName +
                ", adultType=" + mAdultType +
                '}';
    }
}
