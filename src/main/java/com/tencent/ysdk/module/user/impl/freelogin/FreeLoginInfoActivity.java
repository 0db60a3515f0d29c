/*
 * A short-lived activity that reads the loginInfo query parameter from its launching intent's data
 * URI and stores it in FreeLoginManager. It reports success or failure through its result code and
 * finishes in every path, because finish sits in the finally block.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.log.Logger;

public class FreeLoginInfoActivity extends Activity {
	public static final int REQ_CODE_LOGIN_INFO = 0;
	/**
	 * Result codes set in onCreate: 100 after the login info is stored, 200 when reading it fails.
	 */
	public static final int RES_CODE_GET_LOGIN_INFO_SUCC = 100;
	public static final int RES_CODE_GET_LOGIN_INFO_FAILED = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final long startTime = System.currentTimeMillis();
		Logger.info( "YSDK_LOGIN", "FreeLoginInfoActivity>>>onCreate, start parse " +
				"intent data");
		Intent data = getIntent();
		Uri uri = data.getData();
		// A null data URI throws inside this try, so it ends in the catch and yields the failed
		// result code.
		try{
			FreeLoginManager.getInstance().setLoginInfo(uri.
					getQueryParameter("loginInfo"));
			Logger.debug( "YSDK_LOGIN", "login info:" + FreeLoginManager.getInstance().getLoginInfo());
			// When AppContext asks for it, the launching intent is returned as the result data
			// along with the success code.
			if (AppContext.getInstance().shouldReturnResultIntent()) {
				setResult(RES_CODE_GET_LOGIN_INFO_SUCC, data);
			} else {
				setResult(RES_CODE_GET_LOGIN_INFO_SUCC);
			}
		}catch (Exception e){
			Logger.info( "YSDK_LOGIN", "wrong parse," +
                		"data:" + (null !=uri ? uri.toString(): "")+",exception:"+Log.getStackTraceString(e));
			setResult(RES_CODE_GET_LOGIN_INFO_FAILED);
		}finally {
			Logger.info("YSDK_LOGIN","parse intent data end, finish activity, cost="+
					(System.currentTimeMillis()-startTime)/1000f+"s");
			finish();
		}

	}
}
