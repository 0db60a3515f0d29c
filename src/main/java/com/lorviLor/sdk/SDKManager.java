/*
 * Routes commands from the Lua side to registered SDK adapters and carries their results back.
 * sendSDKComnd parses a JSON command into a bean whose class depends on comndType, tags it with a
 * sequence ID and posts it as a Message. handleMessage unpacks that Message and then does one of
 * four things: initializes an SDK, starts a goods purchase, runs the exit listener, or asks the
 * named SDK for a call command. That command reports through onSuccess, onFailed, onCancel or
 * onCall, which fill an SDKRequestBean for onSDKRequest. onSDKRequest serializes it and, on the
 * listener's thread, calls the Lua function, the native onSDKRequest or the pay listener.
 * Registered SDKs live in sdks_map, which also receives every activity lifecycle call.
 */
package com.lorviLor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorviLor.broadcast.BatteryInfo;
import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.GoodsBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKAdBean;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKImgBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.bean.SDKShareBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.tools.JSONHelper;
import com.lorviLor.sdk.tools.UtilTools;
import com.lorviLor.sdk.uuid.DeviceUuidFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process, made lazily by getInstance. The handler and the thread listener must
 * be set before commands flow, because sendSDKComnd, onExitGame and onSDKRequest use them with no
 * null check.
 */
public class SDKManager {
	public final static String TAG = "SDKManager";
	/************************************************/
	public final static int HANDER_MSG_SDKMANAGER = 12654;

	public final static int SDK_MAIN_VER = 1;

	public final static int SDKCOMND_TYPE_INIT = 1;
	public final static int SDKCOMND_TYPE_PAY = 2;
	public final static int SDKCOMND_TYPE_SHARE = 3;
	public final static int SDKCOMND_TYPE_PUSH = 4;
	public final static int SDKCOMND_TYPE_LOGIN = 5;
	public final static int SDKCOMND_TYPE_CREATEORDER = 6;
	public final static int SDKCOMND_TYPE_SWITCHACCOUNT = 7;
	public final static int SDKCOMND_TYPE_BUYGOODS = 8;
	public final static int SDKCOMND_TYPE_VOICE = 9;
	public final static int SDKCOMND_TYPE_SETCALLBACK = 10;
	public final static int SDKCOMND_TYPE_FEEDBACK = 11;
	public final static int SDKCOMND_TYPE_ADCTRL = 12;
	public final static int SDKCOMND_TYPE_SENDAD = 13;
	public final static int SDKCOMND_TYPE_HEADIMG = 14;

	/**
	 * Message.arg1 values that pick the branch in handleMessage. For callbacks, arg2 carries the
	 * key into m_handerCallBack; otherwise it carries a command sequence ID.
	 */
	private final static int HANDER_MSG1_SDKEXE = 1;
	private final static int HANDER_MSG1_CALLBACK = 2;
	private final static int HANDER_MSG1_INIT = 3;
	private final static int HANDER_MSG1_EXITGAME = 4;
	private final static int HANDER_MSG1_BUYGOODS = 5;
	/**
	 * Callback keys from m_getSeqKey start at this value and restart here when they wrap.
	 */
	private final static int SEQ_SIGBOTTOM_NUM = 100000;
	/************************************************/

	public interface HelperThreadListener {
		void runThread(Runnable paramRunnable);
	}

	public interface SoundManagerListener {
		void stopAllSound();

		void resumeAllSound();
	}

	public static interface HanderCallBack {
		void exeCallBack(Message msg);
	}

	/**
	 * Registered SDKs by name. There is one entry per name, and the first registration under a
	 * name is kept.
	 */
	private HashMap<String, SDKSup> sdks_map = null;
	private static SDKManager instance = null;
	private Handler m_handler = null;
	/**
	 * One-shot callbacks waiting for their message, keyed by the value addHanderCallBack returned.
	 */
	private HashMap<Integer, HanderCallBack> m_handerCallBack = null;

	public Activity getMainActivity() {
		return mainActivity;
	}

	private Activity mainActivity = null;
	private Application mainApplication = null;

	private HelperThreadListener m_threadListener = null;
	private ExitGameListener m_exitGameListener = null;
	private PayResultListener m_payResultListener = null;
	private SoundManagerListener m_soundManagerListener = null;

	/**
	 * Lua function retained by bindEventForLua; -1 means none is held.
	 */
	private int m_lua_event_handle = -1;

	private PlayerBean myPlayerBean = null;

	public static SDKManager getInstance() {
		if (instance == null)
			instance = new SDKManager();
		return instance;
	}

	private SDKManager() {
		sdks_map = new HashMap<String, SDKSup>(3);
		m_handerCallBack = new HashMap<Integer, HanderCallBack>(5);
	}

	/**
	 * SDKs registered later still get the activity, because initSDK sets it on them. The clipboard
	 * read below needs mainActivity, so it runs only after the field is assigned.
	 */
	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().setMainActivity(mainActivity);
		}
		//注册广播接收机
		registerReceivers();
		//刷新剪贴板
		refClipPaste();
		// The object is not kept, so any effect of this line comes from its constructor.
		new DeviceUuidFactory(mainActivity);
	}

	private BatteryInfo m_batteryInfo = null;

	/**
	 * 注册广播接收机
	 */
	private void registerReceivers(){
		// One receiver for the process, on the application, so no activity is held by it.
		if (m_batteryInfo != null) return;
		m_batteryInfo = new BatteryInfo();
		//注册广播接收机
	    IntentFilter filter =new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    mainActivity.getApplicationContext().registerReceiver(m_batteryInfo,filter);
	}


	public ClipData getClipData() {
		return mClipData;
	}

	static int refClipTimer = 0;

	private void registerClipListener() {
		ClipboardManager cmb = (ClipboardManager) mainActivity.getSystemService(mainActivity.CLIPBOARD_SERVICE);
		cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
			@Override
			public void onPrimaryClipChanged() {
				mClipData = cmb.getPrimaryClip();
			}
		});
		//获取剪贴板内容
		mClipData = cmb.getPrimaryClip();
	}

	private ClipData mClipData = null;

	/**
	 * Returns null when the adapter has no name, and otherwise behaves like regSDK(name, sup).
	 */
	public SDKSup regSDK(SDKSup sup) {
		String sdkKey = sup.getSdkName();
		if (sdkKey == null) {
			Log.e(TAG, "SDKManager Error sdk name is null");
			return null;
		}
		return regSDK(sup.getSdkName(), sup);
	}

	public HashMap<String, SDKSup> getSdks_map() {
		return sdks_map;
	}

	public void setSdks_map(HashMap<String, SDKSup> sdks_map) {
		this.sdks_map = sdks_map;
	}

	/**
	 * If the name is already taken, the earlier adapter is initialized instead; initSDK does
	 * nothing if that adapter is already initialized.
	 */
	public SDKSup regAndInitSDK(SDKSup sup, String... arg0) {
		SDKSup sdk = regSDK(sup);
		if (sdk != null) {
			initSDK(sdk, arg0);
		} else {
			return null;
		}
		return sdk;
	}

	public SDKSup regAndInitSDK(String sdkKey, SDKSup sup, String... arg0) {
		SDKSup sdk = regSDK(sdkKey, sup);
		if (sdk != null) {
			initSDK(sdk, arg0);
		} else {
			return null;
		}
		return sdk;
	}

	/**
	 * A duplicate name returns the adapter already stored and leaves sup unregistered and
	 * unrenamed.
	 */
	public SDKSup regSDK(String sdkKey, SDKSup sup) {
		if (sdks_map.containsKey(sdkKey)) {
			Log.v(TAG, "regSDK Error " + sdkKey + " is Have!!!!");
			return sdks_map.get(sdkKey);
		}
		sup.setSdkName(sdkKey);
		sdks_map.put(sdkKey, sup);

		return sup;
	}

	/**
	 * Initializes each SDK not yet marked bisInit, passing no appid, key or args. A false result
	 * leaves the SDK ready for another try on a later call.
	 */
	public void initSDKs(Activity activity) {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			if (!sdkobj.getValue().bisInit) {
				sdkobj.getValue().bisInit = sdkobj.getValue().initSDK();
			}
		}
	}

	/**
	 * The bean's softcode becomes the appid and its keys become the key, as the two args to
	 * initSDK.
	 */
	private void initSDKWithKeyName(String key, SDKBean bean) {
		SDKSup sup = getSDKObj(key);
		if (sup == null) {
			Log.e(TAG, "Init SDK Error not find name is:" + key);
			return;
		} else {
			initSDK(sup, bean.getSoftcode(), bean.getKeys());
		}
	}

	/**
	 * Runs only once per SDK while bisInit stays false. With at least two args, args[0] becomes
	 * the appid and args[1] the key, and every arg is kept in m_argPar in order. For example,
	 * ("abc", "k1", "x") gives appid "abc", key "k1" and m_argPar [abc, k1, x].
	 */
	private void initSDK(SDKSup sup, String... args) {
		if (sup.bisInit == false) {
			if (mainActivity != null) sup.setMainActivity(mainActivity);
			if (args.length >= 2) {
				sup.setAppid(args[0]);
				sup.setKey(args[1]);
			}
			/***********************/
			if (args != null) {
				sup.m_argPar = new ArrayList<String>();
				for (int i = 0; i < args.length; i++) {
					sup.m_argPar.add(args[i]);
				}
			}
			/*****************************/
			sup.bisInit = sup.initSDK();
		}
	}

	/**
	 * Like the other overload, but leaves the appid, key and args as they are.
	 */
	private void initSDKWithKeyName(String key) {
		SDKSup sup = getSDKObj(key);
		if (sup == null) {
			Log.e(TAG, "Init SDK Error not find name is:" + key);
			return;
		} else {
			if (sup.bisInit == false) {
				sup.bisInit = sup.initSDK();
			}
		}
	}

	/**
	 * Returns null for an unknown name, which callers check before use.
	 */
	public SDKSup getSDKObj(String sdkname) {
		if (!sdks_map.containsKey(sdkname)) {
			return null;
		}
		return sdks_map.get(sdkname);
	}

	public void setThreadListener(HelperThreadListener m_threadListener_) {
		m_threadListener = m_threadListener_;
	}

	public HelperThreadListener getGLThreadListener() {
		return m_threadListener;
	}

	public void setSoundManagerListener(SoundManagerListener soundManagerListener_) {
		m_soundManagerListener = soundManagerListener_;
	}

	/**
	 * Runs on the thread given by setThreadListener, which must be set first; with no sound
	 * listener the runnable does nothing.
	 */
	public void stopAllSound() {
		getGLThreadListener().runThread(new Runnable() {
			public void run() {
				if (m_soundManagerListener != null) m_soundManagerListener.stopAllSound();
			}
		});
	}

	public void resumeAllSound() {
		getGLThreadListener().runThread(new Runnable() {
			public void run() {
				if (m_soundManagerListener != null) m_soundManagerListener.resumeAllSound();
			}
		});
	}

	public void setStartUpData(String data) {
		UtilTools.setStartData(data);
	}

	/**
	 * Ends the process at once with status 0.
	 */
	public void exitGame() {
		System.exit(0);
	}

	/**
	 * Stores the callback and posts a message that carries its key in arg2. When handleMessage
	 * gets that message, the callback runs once and is removed. The returned key is the one
	 * stored.
	 */
	public int addHanderCallBack(HanderCallBack back) {
		Message msg = new Message();
		msg.what = HANDER_MSG_SDKMANAGER;
		msg.arg1 = HANDER_MSG1_CALLBACK;
		int key = m_getSeqKey();
		msg.arg2 = key;
		m_handerCallBack.put(new Integer(key), back);
		sendMessage(msg);
		return key;
	}

	/**
	 * With no handler set, the message is dropped after an error log.
	 */
	public void sendMessage(Message msg) {
		if (this.m_handler == null) {
			Log.e(TAG, "this.m_handler is null");
		} else {
			this.m_handler.sendMessage(msg);
		}
	}

	public void handleMessage(Message msg) {
		if (msg.what != SDKManager.HANDER_MSG_SDKMANAGER) {
			Log.e(TAG, "SDKManager handle what not  HANDER_MSG_SDKMANAGER");
			return;
		}

		SDKBean bean = null;
		ChannelInfoBean channelInfoBean = null;
		// Only these three kinds carry msg.obj as an Object[] of {bean, channelInfo}, so they
		// alone are unpacked. Callback and exit messages carry no obj.
		if (msg.arg1 == HANDER_MSG1_SDKEXE || msg.arg1 == HANDER_MSG1_BUYGOODS || msg.arg1 == HANDER_MSG1_INIT) {
			Object[] objp = (Object[]) msg.obj;
			bean = (SDKBean) objp[0];
			channelInfoBean = (ChannelInfoBean) objp[1];
		}

		switch (msg.arg1) {
			case HANDER_MSG1_CALLBACK:
				handleCallBack(msg);
				break;
			case HANDER_MSG1_INIT:
				initSDKWithKeyName(bean.getSdkName(), bean);
				break;
			case HANDER_MSG1_EXITGAME:
				getExitGameListener().onExitGame();
				break;
			case HANDER_MSG1_BUYGOODS:
				GoodsBuyManager.getInstance().onBuyGoods((GoodsBean) bean, channelInfoBean);
				break;
			// HANDER_MSG1_SDKEXE lands here, and arg2 holds the sequence ID from sendSDKComnd.
			default:
				exeSDKCommand(msg.arg2, bean);
				break;
		}
	}

	/**
	 * The callback is removed after it runs, so a second message with the same key finds nothing
	 * and is ignored.
	 */
	private void handleCallBack(Message msg) {
		Integer key = new Integer(msg.arg2);
		HanderCallBack callBack = m_handerCallBack.get(key);
		if (callBack != null) {
			callBack.exeCallBack(msg);
			m_handerCallBack.remove(key);
		}
	}

	/**
	 * Records the type, bean and sequence ID on the command so that later onSuccess, onFailed,
	 * onCancel and onCall can copy them into the result.
	 */
	private void exeSDKCommand(int seqID, SDKBean bean) {
		String key = bean.getSdkName();
		SDKSup sup = sdks_map.get(key);
		if (sup == null) {
			Log.e(TAG, "SDKManager exeSDKCommand not find sdkKey:" + key);
			return;
		}
		int comndType = bean.getComndType();
		CallSDKCommandBase callcmd = sup.createCallCommand();
		switch (comndType) {
			// This command does not run SDK code. It stores the Lua handler ID on the SDK, which
			// m_onSDKRequest uses for SDKREQ_CODE_ONCALL results.
			case SDKCOMND_TYPE_SETCALLBACK:
				setSDKCallBack(sup, bean);
				break;
			default:
				callcmd.setNowComndType(comndType);
				callcmd.setNowExeBean(bean);
				callcmd.setNowSeqID(seqID);
				callcmd.exeSDKFun(comndType, bean);
		}
	}

	private void setSDKCallBack(SDKSup sup, SDKBean bean) {
		sup.setLua_onCallHanlderID(bean.getLua_hanldlerID());
	}

	public void setHandler(Handler handler) {
		this.m_handler = handler;
	}

	public Handler getHandler() {
		return this.m_handler;
	}

	/************************
	 * private
	 *******************/
	private int m_seq = SEQ_SIGBOTTOM_NUM;

	/**
	 * Keys run from 100000 to Integer.MAX_VALUE - 1. When m_seq reaches MAX_VALUE, the next call
	 * resets it and returns 100000, so the value never overflows to a negative number.
	 */
	private int m_getSeqKey() {
		if (m_seq >= java.lang.Integer.MAX_VALUE)
			m_seq = SEQ_SIGBOTTOM_NUM;
		return m_seq++;
	}

	/*********************** 下面是一些操作 ***************************/
	public void activityOnStop() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnStop();
		}
	}

	public void activityOnRestart() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnRestart();
		}
	}

	public void activityOnNewIntent(Intent paramIntent) {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnNewIntent(paramIntent);
		}
	}

	//刷新剪贴板
	public void refClipPaste() {
		//获取ysxy码
		String ysxyCode = UtilTools.getYsxyCode();
		// Reads the clipboard only when the code is "1"; otherwise mClipData keeps its last value.
		// This needs mainActivity to be set.
		if (ysxyCode.equals("1")) {
			//获取剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) mainActivity.getSystemService(mainActivity.CLIPBOARD_SERVICE);
			if (cmb != null) {
				mClipData = cmb.getPrimaryClip();
				//剪贴板存在数据时重新赋值
				if (cmb.hasPrimaryClip() && cmb.getPrimaryClip().getItemCount() > 0) {
					mClipData = cmb.getPrimaryClip();
				}
			}
		}
	}

	/**
	 * Each SDK is told of the resume first, and then the clipboard is read off the main thread
	 * after the delay.
	 */
	public void activityOnResume() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnResume();
		}

		// A timer fires once 200 ms after resume to refresh the clipboard, then ends its thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				refClipTimer++;
				refClipPaste();
				timer.cancel();
				// refClipTimer is static and shared, so the reset here happens only after more
				// than 50 runs in total.
				if (refClipTimer > 50) {
					refClipTimer = 0;
				}
			}
		}, 200);
	}

	public void activityOnPause() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnPause();
		}
	}

	public void activityOnStart() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnStart();
		}
	}

	public void activityOnonBackKeyPressed() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnBackKeyPressed();
		}
	}

	public void activityOnDestroy() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnDestroy();
		}
	}

	public void activityOnCreate() {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnCreate();
		}
	}

	public void activityOnActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		for (Entry<String, SDKSup> sdkobj : sdks_map.entrySet()) {
			sdkobj.getValue().activityOnActivityResult(paramInt1, paramInt2, paramIntent);
		}
	}

	/**************************************************/
	public boolean onSuccess(CallSDKCommandBase cc, SDKRequestBean bean) {
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_SUCCESS, cc, 0, bean);
	}

	public boolean onFailed(CallSDKCommandBase cc, int errorCode) {
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_FAILED, cc, errorCode, null);
	}

	public boolean onCancel(CallSDKCommandBase cc, int errorCode) {
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_CANCEL, cc, 0, null);
	}

	public boolean onCall(CallSDKCommandBase cc, int callBackType, SDKRequestBean bean) {
		return m_onSDKRequest(SDKRequestBean.SDKREQ_CODE_ONCALL, cc, callBackType, bean);
	}
	/**************************************************/

	private boolean m_onSDKRequest(SDKSup sdk, SDKRequestBean bean) {
		bean.setSdkName(sdk.getSdkName());
		return onSDKRequest(bean);
	}

	/**
	 * With no bean given, an empty one is made, so failure and cancel results still carry a code
	 * and routing. The order ID comes from the running bean only when it is an SDKPayBean. For
	 * example, a pay command with orderno "A1" that succeeds yields a bean with code SUCCESS,
	 * orderid "A1" and the command's seq ID.
	 */
	private boolean m_onSDKRequest(int code, CallSDKCommandBase cc, int errorCode, SDKRequestBean bean) {
		if (bean == null) {
			bean = new SDKRequestBean();
		}

		bean.setResultCode(code);
		bean.setErrorCode(errorCode);

		SDKBean nowBean = cc.getNowExeBean();
		if (nowBean != null) {
			if (nowBean instanceof SDKPayBean) {
				bean.setOrderid(((SDKPayBean) nowBean).getOrderno());
			}
			bean.setmPayResultListener(nowBean.getmPayResultListener());
		}

		// 4: SDK 主动回调
		if (code == SDKRequestBean.SDKREQ_CODE_ONCALL) {
			Log.v(TAG, "SDKRequestBean.SDKREQ_CODE_ONCALL HanlderID is:" + cc.getSdk().getLua_onCallHanlderID());
			bean.setLua_CallBackID(cc.getSdk().getLua_onCallHanlderID());
		} else {
			if (cc.getNowExeBean() == null) {
				Log.e(TAG, "_sdk.getNowExeBean is null!");
				return m_onSDKRequest(cc.getSdk(), bean);
			}
			bean.setLua_CallBackID(cc.getNowExeBean().lua_hanldlerID);
			bean.setSeqID(cc.getNowSeqID());
			bean.setComndType(cc.getNowComndType());
			bean.setBean(cc.getNowExeBean());

		}

		return m_onSDKRequest(cc.getSdk(), bean);
	}

	//--------------------------------------------------------------------

	public boolean onSDKRequest(final SDKRequestBean bean) {
		SDKStatistics.getInstance().sdkRequestStatistics(bean);

		final String json = JSONHelper.toJSON(bean);
		Log.v(TAG, "onSDKRequest:" + json);
		final int luaCallBackID = bean.getLua_CallBackID();
		final int code = bean.getResultCode();
		m_threadListener.runThread(new Runnable() {
			public void run() {
				// -1 means no Lua function was given. The result then goes to the native
				// onSDKRequest, unless UtilTools.isQuickCocos is set, and to the pay listener if
				// there is one.
				if (luaCallBackID == -1) {
					if (!UtilTools.isQuickCocos) onSDKRequest(json);
					if (bean.getmPayResultListener() != null) {
						bean.getmPayResultListener().onPayResult(bean.getResultCode(), json);
					}
				} else {
					// For example, handler 7 with code SUCCESS is called once and then released;
					// with SDKREQ_CODE_ONCALL it is called and kept for the next call.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackID, json);
					// 主动回调的 Lua 函数需要保留
					if (code != SDKRequestBean.SDKREQ_CODE_ONCALL) {
						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackID);
					}
				}
			}
		});
		return true;
	}

	public static native boolean onSDKRequest(String paramString);

	/*------------------------------------------------------*/
	/*-----------------------Lua来调用------------------------*/
	/*------------------------------------------------------*/
	public static void bindEventForLua(int lua_event_handle) {
		// Only one event handle is held: the earlier one is released before the new one is
		// retained.
		if (getInstance().m_lua_event_handle != -1) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(getInstance().m_lua_event_handle);
		}
		Cocos2dxLuaJavaBridge.retainLuaFunction(lua_event_handle);
		getInstance().m_lua_event_handle = lua_event_handle;
	}

	public static void dispatchSysEvent(String eventName,String luajsonData){
	}

	/*************************************/
	public static boolean onExitGame() {
		if (getInstance().getExitGameListener() == null) {
			return false;
		}
		Message msg = new Message();
		msg.what = HANDER_MSG_SDKMANAGER;
		msg.arg1 = HANDER_MSG1_EXITGAME;
		getInstance().m_handler.sendMessage(msg);
		return true;
	}

	/**
	 * On a parse error the previous player bean stays in place.
	 */
	public static void setMyPlayerBean(String json) {
		try {
			setMyPlayerBean(JSONHelper.parseObject(json, PlayerBean.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setMyPlayerBean(PlayerBean bean) {
		getInstance().myPlayerBean = bean;
	}

	/**
	 * Returns the new command's sequence ID, or -1 when the command failed at once. If the JSON or
	 * its comndType fails to parse, cmdType stays 0 and the default branch is taken.
	 */
	public static int sendSDKComnd(String json, String channelInfoJson,int handler) {
		Log.v(TAG, "sendSDKComnd:" + json);
		Message msg = new Message();
		JSONObject jo = null;
		int cmdType = 0;
		Class<? extends SDKBean> beanClass = SDKBean.class;
		ChannelInfoBean channelInfoBean = null;
		SDKBean bean = null;
		try {
			jo = new JSONObject(json);
			cmdType = jo.getInt("comndType");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Picks the bean class to parse into: pay and create-order use SDKPayBean, and the other
		// types use their own bean or plain SDKBean. Init and buy-goods get their own arg1, and
		// every other type runs through exeSDKCommand.
		switch (cmdType) {
			case SDKCOMND_TYPE_PAY:
				beanClass = SDKPayBean.class;
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
			case SDKCOMND_TYPE_LOGIN:
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
			case SDKCOMND_TYPE_SENDAD:
				beanClass = SDKAdBean.class;
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
			case SDKCOMND_TYPE_INIT:
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_INIT;
				break;
			case SDKCOMND_TYPE_CREATEORDER://生成订单
				beanClass = SDKPayBean.class;
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
			case SDKCOMND_TYPE_BUYGOODS:
				beanClass = GoodsBean.class;
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_BUYGOODS;
				break;
			case SDKCOMND_TYPE_HEADIMG:
				beanClass = SDKImgBean.class;
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
			case SDKCOMND_TYPE_SHARE:
				beanClass = SDKShareBean.class;
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
			default:
				msg.what = HANDER_MSG_SDKMANAGER;
				msg.arg1 = HANDER_MSG1_SDKEXE;
				break;
		}
		// jo is null when the JSON itself did not parse, so bean stays null and the failure path
		// below is taken.
		try {
			if (jo != null) bean = JSONHelper.parseObjectWithJo(jo, beanClass);

			if (channelInfoJson != null)
				channelInfoBean = JSONHelper.parseObject(channelInfoJson, ChannelInfoBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A command that did not parse, or a buy without its channel, fails at once to its Lua
		// function (or pay listener) and gets no sequence ID.
		if (bean == null || (cmdType == SDKCOMND_TYPE_BUYGOODS && channelInfoBean == null)) {
			SDKRequestBean failed = new SDKRequestBean();
			failed.setComndType(cmdType);
			failed.setResultCode(SDKRequestBean.SDKREQ_CODE_FAILED);
			failed.setLua_CallBackID(handler);
			failed.setmPayResultListener(getInstance().getPayResultListener());
			getInstance().onSDKRequest(failed);
			return -1;
		}
		// Command sequence IDs run from 1 to Integer.MAX_VALUE - 1 and restart at 1. For example,
		// the first command after start returns 1 and the next returns 2.
		bean.setmPayResultListener(getInstance().getPayResultListener());
		bean.setLua_hanldlerID(handler);
		int eseqid = getCommandSeqID();
		msg.obj = bean;
		msg.arg2 = eseqid;
		// The handler gets this array, which is the shape that handleMessage unpacks.
		msg.obj = new Object[] { bean, channelInfoBean };
		getInstance().m_handler.sendMessage(msg);
		return eseqid;
	}

	/*************************************/
	public static int sendSDKComnd(String json, int handler) {
		return sendSDKComnd(json,null, handler);
	}

	public static int sendSDKComnd(String json) {
		return sendSDKComnd(json, -1);
	}

	/**
	 * The pay listener replaces any earlier one on the singleton and is kept for later commands.
	 * With no Lua handler, results go to the native callback and to this listener.
	 */
	public static int sendSDKComnd(String json, PayResultListener paylistener) {
		getInstance().setPayResultListener(paylistener);
		return sendSDKComnd(json, null, -1);
	}

	private static int _execommand_seqid = 1;

	private static int getCommandSeqID() {
		if (_execommand_seqid >= java.lang.Integer.MAX_VALUE)
			_execommand_seqid = 1;
		return _execommand_seqid++;
	}

	public interface ExitGameListener {
		public void onExitGame();
	}

	public interface PayResultListener {
		void onPayResult(int resultCode, String msg);
	}

	public ExitGameListener getExitGameListener() {
		return m_exitGameListener;
	}

	public void setExitGameListener(ExitGameListener m_exitGameListener) {
		this.m_exitGameListener = m_exitGameListener;
	}

	public PayResultListener getPayResultListener() {
		return m_payResultListener;
	}

	public void setPayResultListener(PayResultListener m_payResultListener) {
		this.m_payResultListener = m_payResultListener;
	}

	public Application getMainApplication() {
		return mainApplication;
	}

	public void setMainApplication(Application mainApplication) {
		this.mainApplication = mainApplication;
	}

	public PlayerBean getMyPlayerBean() {
		return myPlayerBean;

	}

}
