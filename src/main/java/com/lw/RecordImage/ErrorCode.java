/*
 * Integer result codes for the recording calls, 1000 for success and 1001 to 1003 for failures;
 * getErrorInfo turns a code into its name.
 */
package com.lw.RecordImage;

import android.content.Context;
import android.content.res.Resources;

public class ErrorCode {
/**
* 操作成功
*
*/
public static final int SUCCESS = 1000;
/**
* 未找到sdCard
*/
public static final int E_NOSDCARD = 1001;
/**
* 另一个录音操作正在执行中
*/
public static final int E_STATE_RECODING = 1002;
/**
* 未知错误
*/
public static final int E_UNKOWN = 1003;



public static String getErrorInfo(Context context, int code) throws Resources.NotFoundException {
switch (code) {
case SUCCESS:
return "success";
case E_NOSDCARD:
return "E_NOSDCARD";
case E_STATE_RECODING:
return "E_STATE_RECODING";

// Any other code, and E_UNKOWN itself, maps to "E_UNKOWN".
default:
return "E_UNKOWN";
}
}
}
