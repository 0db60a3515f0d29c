/*
 * Runs login, payment and in-app account switching through the YSDK API for the SDK manager.
 * exeSDKFun dispatches on the command type, and results go back through the request listener
 * inherited from CallSDKCommandBase. Login shows a QQ/WX chooser, then AutoLogin posts the
 * platform tokens to the game server at login_url and hands back the account and password it
 * returns. Payment either asks the server for purchase parameters and calls buyGoods, or checks
 * the balance, recharges when short and polls a verification URL. Every server request is a JSON
 * body of name/value pairs plus a ClientSign, and login state lives in NeedLoginFlag and login_url
 * while polling state lives in isGetCallBack and checkTime.
 */
package com.brivelor.ysdk;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorviLor.custom.toast.T;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.tools.Rsa;
import com.lorviLor.sdk.tools.UtilTools;
import com.albemex.logan.LoganManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK调用指令，各个类型SD调用
 */
public class YsdkCallComd extends CallSDKCommandBase {

	public YsdkCallComd(SDKSup sdk) {
		super(sdk);
	}

	/**
	 * Casts the SDK given to the constructor back to TencentSDK, so this command only works when
	 * built with a TencentSDK instance.
	 */
	private TencentSDK getSDKYsdk() {
		return (TencentSDK) getSdk();
	}

	/**
	 * Server login address taken from the login command's loginUrlPath parameter; doGetAuth stops
	 * with a toast when it is null or empty.
	 */
	private String login_url = "";// 服务器登录地址
	/**
	 * Set by each login command and cleared on the first AutoLogin call, so at most one server
	 * login runs per login command.
	 */
	private boolean NeedLoginFlag = false;// 是否需要登录标识

	/**
	 * Cleared when a recharge starts and set when its pay callback arrives; the five-minute
	 * fallback check in doNetPay only verifies while it is still false.
	 */
	private boolean isGetCallBack = false;//接收回调频率标识
	/**
	 * Counts non-success verification replies in a row; it is kept across payments and is only
	 * reset by a successful check or by giving up.
	 */
	private int checkTime = 0;//校验接口连续调用请求次数

	/**
	 * 功能:调起SDK方法(事件处理、功能调起)，把事件处理结果告知需求
	 * 
	 * @param commandType 调起SDK方法类型（2、充值支付 5、登录 7、平台内切换帐号）
	 * @param executorBean 请求参数
	 */
	@Override
	public boolean exeSDKFun(int commandType, SDKBean executorBean) {
		// Command types other than pay, login and switch account fall through with no action.
		switch (commandType) {
			case SDKManager.SDKCOMND_TYPE_PAY:// 充值支付
				onPay((SDKPayBean) executorBean);
				break;
			case SDKManager.SDKCOMND_TYPE_LOGIN:// 登录
				// The flag and URL are set before either login path runs, because AutoLogin and
				// doGetAuth read them.
				NeedLoginFlag = true;
				login_url = executorBean.getParam().get("loginUrlPath");
				// When relation data is already held in TencentSDK.relationRet, the chooser dialog
				// is skipped and the server login starts at once. showLogin clears that field on
				// failure, so the next login command shows the chooser again.
				if (TencentSDK.relationRet == null) {
					Log.e("SDKManager", "doLogin~~~~~");
					doLogin();
				} else {
					//防止nativeCallback先于notifyFloatBtnAck发送来执行login请求和回调
					Log.e("SDKManager", "AutoLogin~~~~~");
					AutoLogin(TencentSDK.relationRet);
				}
				break;
			case SDKManager.SDKCOMND_TYPE_SWITCHACCOUNT:// 平台内切换账号
				onSwitchAccount();
				break;
		}

		// Returns true for every command type, including unknown ones; real outcomes are reported
		// later through the listener.
		return true;
	}

	//平台内切换账号
	private void onSwitchAccount() {
		// The dialog cannot be cancelled, so the only way out is the confirm button, which logs
		// out and restarts the app.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
		builder.setTitle("注销成功");
		builder.setMessage("点击确定后，将重新登录游戏！");
		builder.setCancelable(false);
		// 添加AlertDialog.Builder对象的setPositiveButton()方法
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				//只需要清控登录平台类型状态和注销登录即可
				SharedPreferences.Editor userData = PreferenceManager.getDefaultSharedPreferences(getMainActivity()).edit();
				// Resets the saved platform value to 0 in the default shared preferences before
				// logging out.
				userData.putInt("platform", 0);
				userData.commit();
				userData.apply();
				// 注销登录
				YSDKApi.logout();
				// The listener hears of success before the process ends a few lines below.
				getReqListener().onSuccess();// 登出成功后，触发回调
				//直接注销，重启游戏，让他重新初始化走过初始化、登录流程。
				Intent intent = getMainActivity().getPackageManager().getLaunchIntentForPackage(getMainActivity().getPackageName());
				// A one-shot PendingIntent for the app's launch activity, which the alarm fires
				// after this process has exited.
				PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(), 0, intent, PendingIntent.FLAG_ONE_SHOT );
				AlarmManager mgr = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
				// The alarm must be set before System.exit, since it is what starts the app again
				// once the process is gone.
				mgr.set(AlarmManager.RTC, System.currentTimeMillis()+600, restartIntent); // 600ms后重启应用
				System.exit(0);
			}
		});
		builder.create().show();

	}

	// 调用登录相关接口
	private void doLogin() {
		// Registers this object on TencentSDK under the key login before any YSDKApi.login call
		// can be made from the chooser.
		getSDKYsdk().regCallCommd("login", this);
		// Not cancellable, so only the QQ, WX and close buttons dismiss it.
		final Dialog checkDialog = new Dialog(getMainActivity(), R.style.CheckDialogStyle);
		checkDialog.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) getMainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.check_dialog, null);

		checkDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		ImageView bg = view.findViewById(R.id.bg);
		ImageView btn_qq = view.findViewById(R.id.btn_qq);
		ImageView btn_wx = view.findViewById(R.id.btn_wx);
		ImageView btn_close = view.findViewById(R.id.btn_close);

		// Sizes and offsets are given in units of a 1280-wide layout and scaled to the screen by
		// setParams.
		setParams(bg, 657, 365, 0.0f, 0.0f);
		setParams(btn_qq, 185, 205, -130.0f, 45.0f);
		setParams(btn_wx, 185, 205, 130.0f, 45.0f);
		setParams(btn_close, 65, 65, 300.0f, -140.0f);

		btn_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				YSDKApi.login(ePlatform.QQ);
			}
		});

		btn_wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				YSDKApi.login(ePlatform.WX);
			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkDialog.dismiss();
				// Closing the chooser reports a cancel with code 0, and no YSDK login is started.
				getReqListener().onCancel(0);
				return;
			}
		});

		checkDialog.setContentView(view);
		checkDialog.show();

	}

	// 根据手机分辨率计算坐标
	private void setParams(ImageView view, float width, float height, float leftMargin, float topMargin) {
		// Scale factor is screen width over 1280. For a 1920-pixel-wide screen it is 1.5, so
		// btn_qq's 185 by 205 becomes 277 by 307 and its left margin of -130 becomes -195.
		float density = getMainActivity().getWindowManager().getDefaultDisplay().getWidth() / 1280.0F;
		// The cast requires the view's parent to be a FrameLayout; other layout params would throw
		// ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		// Only left and top margins are set, right and bottom stay 0; the int casts truncate
		// toward zero.
		params.setMargins((int) (leftMargin * density), (int) (topMargin * density), 0, 0);

		view.setLayoutParams(params);
	}

	/**
	 * 登录成功后，得到调用接口参数，调用登录游戏服务器接口
	 * @param relationRet 关系链信息
	 */
	public void AutoLogin(UserRelationRet relationRet) {
		// Ignores repeat calls once the pending login has been handled, so a second relation
		// callback cannot send a second server login.
		if (!NeedLoginFlag)
			return;
		NeedLoginFlag = false;

		// Uses the first person in the relation result; firstElement throws NoSuchElementException
		// if the list is empty.
		PersonInfo self = relationRet.persons.firstElement();

		StringBuilder str = new StringBuilder();
		str.append("UserInfoResponse json: \n");
		str.append("nick_name: " + self.nickName + "\n");
		str.append("open_id: " + self.openId + "\n");
		str.append("userId: " + self.userId + "\n");
		str.append("gender: " + self.gender + "\n");
		str.append("picture_small: " + self.pictureSmall + "\n");
		str.append("picture_middle: " + self.pictureMiddle + "\n");
		str.append("picture_large: " + self.pictureLarge + "\n");
		str.append("provice: " + self.province + "\n");
		str.append("city: " + self.city + "\n");
		str.append("country: " + self.country + "\n");

		// Only the PersonInfo is passed on; the request itself uses the tokens and openid held by
		// TencentSDK.
		doGetAuth(self);
	}

	/**
	 * 调用登录游戏服务器接口
	 * @param personInfo 个人信息
	 */
	private void doGetAuth(PersonInfo personInfo) {
		// Anti-addiction tracking starts before the URL check, so it runs even when the request is
		// not sent.
		YSDKApi.setAntiAddictGameStart();// 防沉迷统计开始
		LoganManager.logan("sdkName:" + getSdkName() + "___type:获取登陆参数成功，发起网站通信", 1);
		String URL = login_url;
		// With no URL configured the method returns after the toast, without calling the listener.
		if (URL == null || URL.equals("")) {
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
			return;
        }

		// 参数列表
		List<NameValuePair> requestData = new ArrayList<NameValuePair>();
		// In sandbox mode envtype=sandbox is added to the request.
		if (TencentSDK.isSandbox()) {
			requestData.add(new BasicNameValuePair("envtype", "sandbox"));
		}
		// QQ sends logintype 1 with the app id, and WX sends logintype 2 with the WX app id. Any
		// other platform adds neither field.
		if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_QQ) {
			requestData.add(new BasicNameValuePair("logintype", "1"));
			requestData.add(new BasicNameValuePair("appid", getAppid()));
		} else if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_WX) {
			requestData.add(new BasicNameValuePair("logintype", "2"));
			requestData.add(new BasicNameValuePair("appid", getSDKYsdk().getWx_appid()));
		}
		requestData.add(new BasicNameValuePair("openid", getSDKYsdk().getPay_openid()));
		requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
		// Seconds since the epoch as a decimal string; the same value goes into the Timestamp
		// field and into the signed text, so they match.
		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		requestData.add(new BasicNameValuePair("Timestamp", timestamp));
		requestData.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
		requestData.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

		// 客户端签名：时间戳加服务端密钥取MD5
		String paysign = Rsa.getMD5("Timestamp=" + timestamp + getWebServerMd5());

		// The pairs are copied into one JSON object in list order, so a repeated name keeps its
		// last value; ClientSign is added after the loop.
		org.json.JSONObject json = new org.json.JSONObject();

		try {
			for (final NameValuePair item : requestData) {
				json.put(item.getName(), item.getValue());
			}
			json.put("ClientSign", paysign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String entity_ = json.toString();

		Log.d("SDKManager", "doauth URL is:" + URL);

		// BEGIN 封装http请求及返回
		UtilTools.sendHttpRequestPost(getMainActivity(), URL, entity_, "请求服务器，获取鉴权中..", new UtilTools.HttpResponseCallback() {
			@Override
			public void success(byte[] data) {
				// Decodes the reply with the platform default charset before parsing it as JSON.
				String reqData = new String(data);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(reqData);
					// Only code 1 counts as success; a missing code or other field throws
					// JSONException and ends in the catch below as a failure.
					if (jsonObject.getInt("code") == 1) {//获取授权成功
						LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信成功", 1);
						String account = jsonObject.getString("account");
						String pwd = jsonObject.getString("pwd");
						boolean isReg = jsonObject.getBoolean("isReg");
						SDKRequestBean ysdk = new SDKRequestBean();
						ysdk.setUserName(account);
						ysdk.setUserPw(pwd);
						HashMap<String, String> param = new HashMap<String, String>();
						// isReg becomes the string "true" or "false" under isNewUser.
						param.put("isNewUser", new Boolean(isReg).toString());
						// The whole raw reply is passed through as loginData.
						param.put("loginData", reqData);
						ysdk.setParam(param);
						getReqListener().onSuccess(ysdk);
					} else {//获取授权失败
						String msg = jsonObject.getString("msg");
						// showLogin logs out of YSDK and clears relationRet before the failure is
						// reported, so a retry starts from the chooser.
						showLogin(msg);
						LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信失败，reqData：" + reqData, 1);
						getReqListener().onFailed(0);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or lacks code, account, pwd or isReg, is
					// handled as a login failure with code 0.
					e.printStackTrace();
					showLogin("登录参数异常！");
					LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信失败，返回参数异常，reqData：" + reqData, 1);
					getReqListener().onFailed(0);
				}
			}

			@Override
			public void failed(int errorcode) {

				// A network failure also logs out, and the listener receives the transport error
				// code instead of 0.
				showLogin("网络异常，请重新登录！");
				LoganManager.logan("sdkName:" + getSdkName() + "___type:登陆通信失败，网络异常，errorcode：" + errorcode, 1);
				getReqListener().onFailed(errorcode);
			}
		});
		// END 封装http请求及返回
	}

    //登录失败
    private void showLogin(String msg){
        //注销，同登录客户端内的切换账号，一样走相同流程
        YSDKApi.logout();
        //注销成功，清空全局登录数据
        TencentSDK.relationRet = null;
        Toast.makeText(getMainActivity(),msg,Toast.LENGTH_LONG).show();
    }

	/**
	 * 应用宝支付
	 * 开启网络支付时走网络支付流程，否则走单机版流程
	 * 
	 * @param payInfo 支付参数
	 */
	private void onPay(SDKPayBean payInfo) {
		// getIS_NET_PAY chooses the path: true queries the balance and recharges, false creates a
		// standalone order and calls buyGoods.
		if (getSDKYsdk().getIS_NET_PAY()) {
			onStartNetPay(payInfo);
		} else {
			onCreateYsdkOrder(payInfo);
		}
	}

	/**
	 * 单机版调起支付相关
	 * @param payInfo 支付参数
	 */
	private void onCreateYsdkOrder(SDKPayBean payInfo) {
		// Standalone orders use ExURL2; the networked path uses ExURL3 for the balance and ExURL1
		// for verification.
		String URL = payInfo.getChannelInfo().getExURL2();// 下单
		if (URL == null || URL.equals("")) {
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
			return;
        }

		LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:开始发起订单", 1);
		// 参数列表
		List<NameValuePair> requestData = new ArrayList<NameValuePair>();
		if (TencentSDK.isSandbox()) {
			requestData.add(new BasicNameValuePair("envtype", "sandbox"));
		}
		requestData.add(new BasicNameValuePair("appid", getAppid()));
		// For an unknown platform the type is taken from the tokens: if payToken equals
		// accessToken it is sent as logintype 2 with the access token, otherwise as logintype 1
		// with the pay token.
		if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_QQ) {
			requestData.add(new BasicNameValuePair("logintype", "1"));
			requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_payToken()));
		} else if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_WX) {
			requestData.add(new BasicNameValuePair("logintype", "2"));
			requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
		} else {
			if (getSDKYsdk().getPay_payToken().equals(getSDKYsdk().getPay_accessToken())) {
				requestData.add(new BasicNameValuePair("logintype", "2"));
				requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
			} else {
				requestData.add(new BasicNameValuePair("logintype", "1"));
				requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_payToken()));
			}
		}
		requestData.add(new BasicNameValuePair("openid", getSDKYsdk().getPay_openid()));
		requestData.add(new BasicNameValuePair("pf", getSDKYsdk().getPay_pf()));
		requestData.add(new BasicNameValuePair("pfkey", getSDKYsdk().getPay_pfkey()));

		String payitem;//计费信息itemNum*itemprice*savenum;
		String goodsmeta;// 商品属性信息//商品名称*tag(一般写商品id);
		String goodsurl = "";// 商品图标的链接

		// Integer division by 10; for goods id g1 and money 605 this gives g1*60*1.
		payitem = payInfo.getGoodsID() + "*" + payInfo.getMoney()/10 + "*1";

		String goodsName = null;
		try {
			// The goods name is URL-encoded as UTF-8, so spaces become plus signs; if encoding
			// fails it falls back to an empty name.
			goodsName = URLEncoder.encode(payInfo.getGoodsname(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			goodsName = "";
			e.printStackTrace();
		}

		// Name and goods id joined by an asterisk, e.g. encoded name Gold and id g1 give Gold*g1.
		goodsmeta = goodsName + "*" + payInfo.getGoodsID();

		requestData.add(new BasicNameValuePair("payitem", payitem));
		requestData.add(new BasicNameValuePair("goodsmeta", goodsmeta));
		requestData.add(new BasicNameValuePair("goodsurl", goodsurl));
		requestData.add(new BasicNameValuePair("zoneid", "1"));
		// Same pipe-joined string as the extension passed to buyGoods in doPay: channel code, app
		// id, NewNotify, order number and the undivided money, with a trailing pipe.
		requestData.add(
				new BasicNameValuePair("app_metadata", UtilTools.getChannelCode() + "|" + getAppid() + "|" + "NewNotify" + "|" + payInfo.getOrderno() + "|" + payInfo.getMoney() + "|"));
		// amt uses the same money/10 as payitem, e.g. 605 gives 60.
		requestData.add(new BasicNameValuePair("amt", payInfo.getMoney()/10+""));

		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		requestData.add(new BasicNameValuePair("Timestamp", timestamp));
		requestData.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
		requestData.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

		// 客户端签名：时间戳加服务端密钥取MD5
		String paysign = Rsa.getMD5("Timestamp=" + timestamp + getWebServerMd5());

		org.json.JSONObject json = new org.json.JSONObject();

		try {
			for (final NameValuePair item : requestData) {
				json.put(item.getName(), item.getValue());
			}
			json.put("ClientSign", paysign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String entity_ = json.toString();

		// BEGIN 封装http请求及返回
		UtilTools.sendHttpRequestPost(getMainActivity(), URL, entity_, ("正在下单中.."), new UtilTools.HttpResponseCallback() {
					@Override
					public void success(byte[] data) {
						// An empty reply only logs and returns, so the listener gets no callback
						// for this order.
						if (data == null || data.length == 0) {
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:下单失败", 1);
							Log.e("SDKManager", "onCreateYsdkOrder failed.. data = 0");
							return;
						}
						String jsonStr_ = new String(data);
						try {
							JSONObject jsonObject = new JSONObject(jsonStr_);
							int code = jsonObject.getInt("code");
							// Code -17 shows a dialog asking the user to restart and reports
							// failure; any other code besides 1 shows an error toast and also
							// reports failure.
							if (code == -17) {//登陆状态异常
								LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:下单失败，用户登录状态过期，jsonStr_：" + jsonStr_, 1);
								 getSDKYsdk().showDialog("提示", "您当前的应用宝账号登陆状态已过期，请重启游戏后再尝试购买！", false);
								 getReqListener().onFailed(0);
								return;
							} else if (code != 1) {
								LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:下单失败，服务器返回异常，jsonStr_：" + jsonStr_, 1);
								T.showAnimErrorToast(getMainActivity(), "下单失败！服务器返回异常");
								getReqListener().onFailed(0);
								return;
							}
							String url_params = jsonObject.getString("url_params");
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:下单成功", 1);
							// url_params from the server is handed to buyGoods as its parameters.
							doPay(payInfo, url_params);
						} catch (JSONException e) {
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:下单失败，服务器返回异常，jsonStr_：" + jsonStr_, 1);
							T.showAnimErrorToast(getMainActivity(), "下单失败！服务器返回异常");
							getReqListener().onFailed(0);
						}

					}

					@Override
					public void failed(int errorcode) {
						LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:下单失败，errorCode：" + errorcode, 1);
						T.showAnimErrorToast(getMainActivity(), "下单失败！");
						// A network failure while ordering is reported as a cancel, not a failure.
						getReqListener().onCancel(0);
					}
				});
		// END 封装http请求及返回
	}

	private void doPay(final SDKPayBean payInfo, String params) {
		LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:开始调起支付", 1);
		// The gold drawable is re-encoded as PNG bytes for the pay screen icon; PNG is lossless,
		// so the quality argument of 100 has no effect.
		Bitmap bmp = BitmapFactory.decodeResource(this.getMainActivity().getResources(), R.drawable.gold);//gold是支付金额界面显示的图标
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		// zoneId 区服ID，如无分区，值传" 1 "
		YSDKApi.buyGoods("1", params, byteArray, UtilTools.getChannelCode() + "|" + getAppid() + "|" + "NewNotify" + "|" + payInfo.getOrderno() + "|" + payInfo.getMoney() + "|", new PayListener() {
			@Override
			public void OnPayNotify(PayRet ret) {
				Log.e("SDKManager", "PayRet_____" + ret.toString());
				// When ret is 0, payState decides the outcome: 0 succeeds, 1 cancels, and 2 or -1
				// fail. Any other state calls nothing.
				if (ret.ret == 0) {
					switch (ret.payState) {
						case 0:// 支付成功
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:支付成功回调", 1);
							YsdkCallComd.this.getReqListener().onSuccess();
							break;
						case 1:// 支付取消
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:支付取消回调", 1);
							YsdkCallComd.this.getReqListener().onCancel(0);
							break;
						case 2:// 支付失败
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:支付失败回调", 1);
							YsdkCallComd.this.getReqListener().onFailed(0);
							break;
						case -1:// 未知状态
							LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:支付未知回调", 1);
							YsdkCallComd.this.getReqListener().onFailed(0);
							break;
						default:
							break;
					}
				} else {
					// Any non-zero ret is reported as a failure before flag is looked at.
					LoganManager.logan("sdkName:" + getSdkName() + "___单机版type:支付失败回调", 1);
					YsdkCallComd.this.getReqListener().onFailed(0);
					switch (ret.flag) {
						case 3100:// 票据失败
							break;
						case 4001:// 用户取消
							break;
						case 4002:// 参数错误
							break;
						default:
							break;
					}
				}
			}
		});
	}

	/**
	 * 网络版调起支付相关：先查询余额，余额足够直接扣款，不足则发起充值
	 * @param payInfo 支付参数
	 */
	private void onStartNetPay(SDKPayBean payInfo) {
		// Balance query request; unlike the order and login requests it never adds envtype, even
		// in sandbox mode.
		String URL = payInfo.getChannelInfo().getExURL3();// 查询余额
		if (URL == null || URL.equals("")) {
			Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
			return;
        }

		LoganManager.logan("sdkName:" + getSdkName() + "___type:开始发起订单", 1);
		// 参数列表
		List<NameValuePair> requestData = new ArrayList<NameValuePair>();
		// Same token choice as onCreateYsdkOrder: the platform picks QQ or WX, and an unknown
		// platform falls back to comparing the two tokens.
		if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_QQ) {
			requestData.add(new BasicNameValuePair("logintype", "1"));
			requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_payToken()));
		} else if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_WX) {
			requestData.add(new BasicNameValuePair("logintype", "2"));
			requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
		} else {
			if (getSDKYsdk().getPay_payToken().equals(getSDKYsdk().getPay_accessToken())) {
				requestData.add(new BasicNameValuePair("logintype", "2"));
				requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
			} else {
				requestData.add(new BasicNameValuePair("logintype", "1"));
				requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_payToken()));
			}
		}
		requestData.add(new BasicNameValuePair("appid", getAppid()));
		requestData.add(new BasicNameValuePair("openid", getSDKYsdk().getPay_openid()));
		requestData.add(new BasicNameValuePair("pf", getSDKYsdk().getPay_pf()));
		requestData.add(new BasicNameValuePair("pfkey", getSDKYsdk().getPay_pfkey()));

		// Zone 1 here matches the zone passed to YSDKApi.recharge in doNetPay and sent by the
		// verification request.
		requestData.add(new BasicNameValuePair("zoneid", "1"));

		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		requestData.add(new BasicNameValuePair("Timestamp", timestamp));
		requestData.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
		requestData.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));
		// 客户端签名：时间戳加服务端密钥取MD5
		String paysign = Rsa.getMD5("Timestamp=" + timestamp + getWebServerMd5());

		org.json.JSONObject json = new org.json.JSONObject();

		try {
			for (final NameValuePair item : requestData) {
				json.put(item.getName(), item.getValue());
			}
			json.put("ClientSign", paysign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String entity_ = json.toString();

		Log.d("SDKManager", "onStartNetPay URL is:" + URL);

		// BEGIN 封装http请求及返回
		UtilTools.sendHttpRequestPost(getMainActivity(), URL, entity_, "查询余额中..", new UtilTools.HttpResponseCallback() {
					@Override
					public void success(byte[] data) {
						if (data == null || data.length == 0) {
							LoganManager.logan("sdkName:" + getSdkName() + "___type:下单失败", 1);
							Log.e("SDKManager", "onCreateYsdkOrder failed.. data = 0");
							return;
						}
						String jsonStr_ = new String(data);
						Log.e("SDKManager", "onStartNetPay info___ " + jsonStr_);
						try {
							JSONObject jsonObject = new JSONObject(jsonStr_);
							int code = jsonObject.getInt("code");
							// A failed balance query goes straight to recharge, before
							// saveCheckPayInfo is called for this order.
							if (code != 1) {
								LoganManager.logan("sdkName:" + getSdkName() + "___type:查询余额失败，服务器返回异常，直接发起新的购买，jsonStr_：" + jsonStr_, 1);
								T.showAnimErrorToast(getMainActivity(), "余额查询失败！服务器返回异常");
								doNetPay(payInfo);
								return;
							}

							// Stores the verification URL, platform, amount and order number on
							// TencentSDK before either branch; sendToServer reads the amount and
							// bill number back from TencentSDK getters, not from payInfo.
							String URL = payInfo.getChannelInfo().getExURL1();//支付校验地址
							//保存待校验的支付信息
							getSDKYsdk().saveCheckPayInfo(URL, getSDKYsdk().getPlatform(), payInfo.getMoney() + "", payInfo.getOrderno());

							// The balance string is parsed as an int and compared with money/100.
							// For money 600 the need is 6, so a balance of 5 triggers a recharge
							// and 6 or more goes straight to verification.
							if (Integer.parseInt(jsonObject.getString("balance")) < payInfo.getMoney()/100) {
								LoganManager.logan("sdkName:" + getSdkName() + "___type:查询余额成功，金额不足，发起购买", 1);
								doNetPay(payInfo);
							} else {
								//余额足够，直接扣款
								LoganManager.logan("sdkName:" + getSdkName() + "___type:查询余额成功，金额足够，发起扣款", 1);
								// With enough balance no recharge is shown; the verification
								// request is sent at once.
								sendToServer(payInfo);

							}
						} catch (JSONException e) {
							LoganManager.logan("sdkName:" + getSdkName() + "___type:查询余额失败，服务器返回异常，直接发起新的购买，jsonStr_：" + jsonStr_, 1);
							T.showAnimErrorToast(getMainActivity(), "余额查询失败！服务器返回异常");
							doNetPay(payInfo);
						}

					}

					@Override
					public void failed(int errorcode) {
						LoganManager.logan("sdkName:" + getSdkName() + "___type:查询余额失败，网络异常，errorCode：" + errorcode, 1);
						T.showAnimErrorToast(getMainActivity(), "余额查询失败！");
						getReqListener().onCancel(0);
					}
				});
		// END 封装http请求及返回
	}

	private void doNetPay(final SDKPayBean payInfo) {
		// Reset for this recharge so the five-minute fallback below can tell whether a callback
		// has arrived.
		isGetCallBack = false;
		LoganManager.logan("sdkName:" + getSdkName() + "___type:开始调起支付", 1);
		// Recharge amount is money/100 as a string, e.g. 600 gives 6.
		String payamt = payInfo.getMoney()/100 + "";// 充值金额
		Bitmap bmp = BitmapFactory.decodeResource(this.getMainActivity().getResources(), R.drawable.gold);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bmpData = stream.toByteArray();
		// 订单号
		final String BillNO = payInfo.getOrderno();
		// Built the same way as app_metadata in the standalone path and passed to recharge as its
		// extension string.
		String ysdkExt = UtilTools.getChannelCode() + "|" + getAppid() + "|" + "NewNotify" + "|" + BillNO + "|" + payInfo.getMoney() + "|";

		// 5分钟内未收到支付回调时，主动发起校验
		Handler handler = new Handler();
		// Fallback: if no pay callback has come within the delay below, the order is verified with
		// the server anyway.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (!isGetCallBack) {
					sendToServer(payInfo);
				}
			}
		};
		// 300 times 1000 milliseconds is five minutes.
		handler.postDelayed(runnable, 300*1000);

		YSDKApi.recharge("1", payamt, false, bmpData, ysdkExt, new PayListener() {

			@Override
			public void OnPayNotify(PayRet ret) {
				// Marks the callback as received and removes the pending fallback so the order is
				// not verified twice.
				isGetCallBack = true;
				handler.removeCallbacks(runnable);
				Log.e("SDKManager", "PayRet___" + ret.toString());
				if (ret.ret == 0) {
					switch (ret.payState) {
						case 0:// 支付成功
							LoganManager.logan("sdkName:" + getSdkName() + "___type:支付成功回调，发起网站校验", 1);
							sendToServer(payInfo);
							break;
						case 1:// 支付取消
							// Saving empty values clears the pending verification data stored
							// before the balance check.
							getSDKYsdk().saveCheckPayInfo("", 0, "", "");//清除本地缓存信息
							LoganManager.logan("sdkName:" + getSdkName() + "___type:支付取消回调", 1);
							getReqListener().onCancel(0);
							break;
						case 2:// 支付失败
							getSDKYsdk().saveCheckPayInfo("", 0, "", "");//清除本地缓存信息
							LoganManager.logan("sdkName:" + getSdkName() + "___type:支付失败回调", 1);
							getReqListener().onFailed(0);
							break;
						case -1:// 未知状态
							LoganManager.logan("sdkName:" + getSdkName() + "___type:支付未知回调，发起网站校验", 1);
							// An unknown state is not treated as failure; the server is asked
							// whether the order went through.
							sendToServer(payInfo);
							break;
						default:
							break;
					}
				} else {
					LoganManager.logan("sdkName:" + getSdkName() + "___type:支付失败回调", 1);
					// Any non-zero ret clears pending verification data before the flag is looked
					// at.
					getSDKYsdk().saveCheckPayInfo("", 0, "", "");//清除本地缓存信息
					switch (ret.flag) {
						case 3100:// 票据失败
							getReqListener().onFailed(0);
							return;
						case 4001:// 用户取消
							getReqListener().onCancel(0);
							return;
						case 4002:// 参数错误
							getReqListener().onFailed(0);
							return;
						case -1:// 未知状态
							getReqListener().onFailed(0);
							return;
						default:
							break;
					}
					// Flags not listed above, such as 3100, 4001, 4002 and -1, which return early,
					// still end here as a failure.
					getReqListener().onFailed(0);
				}
			}
		});
	}

	/**
	 * 发送校验包给服务器，检测是否交易成功
	 * @param payInfo 支付参数
	 */
	private void sendToServer(final SDKPayBean payInfo) {
		// Extension string passed on to the retry overload so each scheduled retry carries it
		// along.
		final String ysdkExt = UtilTools.getChannelCode() + "|" + getAppid() + "|" + "NewNotify" + "|" + payInfo.getOrderno() + "|" + payInfo.getMoney() + "|";
		String URL = payInfo.getChannelInfo().getExURL1();
		// A missing verification URL stops with a toast and no listener callback.
		if (URL == null || URL.equals("")) {
			Toast.makeText(getMainActivity(), "回调地址异常，请重试！", Toast.LENGTH_LONG).show();
			return;
        }
		// The retry overload needs only the URL and extension; everything else is read from
		// TencentSDK on each attempt.
		sendToServer(URL, ysdkExt);
	}

	// 发送支付校验请求，未成功时每20秒重试一次，超过10次后放弃
	private void sendToServer(final String URL, final String ysdkExt) {
		// Reads the stored amount from TencentSDK and divides by 100, e.g. "600" gives 6; a
		// non-numeric value makes parseInt throw.
		int payamt = Integer.parseInt(getSDKYsdk().getPay_amt()) / 100;// 转化为游戏货币数量

		// 参数列表
		List<NameValuePair> requestData = new ArrayList<NameValuePair>();
		if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_QQ) {
			requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_payToken()));
		} else if (getSDKYsdk().getPlatform() == ePlatform.PLATFORM_ID_WX) {
			requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
		} else {
			if (getSDKYsdk().getPay_payToken().equals(getSDKYsdk().getPay_accessToken())) {
				requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_accessToken()));
			} else {
				requestData.add(new BasicNameValuePair("openkey", getSDKYsdk().getPay_payToken()));
			}
		}

		requestData.add(new BasicNameValuePair("appid", getAppid()));
		// logintype comes from the stored value on TencentSDK rather than being worked out again
		// as in the other requests.
		requestData.add(new BasicNameValuePair("logintype", getSDKYsdk().getPay_logintype()));
		requestData.add(new BasicNameValuePair("openid", getSDKYsdk().getPay_openid()));
		requestData.add(new BasicNameValuePair("pf", getSDKYsdk().getPay_pf()));
		requestData.add(new BasicNameValuePair("pfkey", getSDKYsdk().getPay_pfkey()));
		requestData.add(new BasicNameValuePair("zoneid", "1"));
		requestData.add(new BasicNameValuePair("amt", payamt + ""));// 充值个数
		// The bill number comes from TencentSDK, where saveCheckPayInfo stored it.
		requestData.add(new BasicNameValuePair("billno", getSDKYsdk().getPay_orderno()));// 充值订单号

		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		requestData.add(new BasicNameValuePair("Timestamp", timestamp));
		requestData.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
		// 客户端签名：时间戳加服务端密钥取MD5
		String paysign = Rsa.getMD5("Timestamp=" + timestamp + getWebServerMd5());

		org.json.JSONObject json = new org.json.JSONObject();

		try {
			for (final NameValuePair item : requestData) {
				json.put(item.getName(), item.getValue());
			}
			json.put("ClientSign", paysign);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String entity_ = json.toString();
		Log.d("SDKManager", "ordURL_ URL is:" + URL);

		UtilTools.sendHttpRequestPostBack(getMainActivity(), URL, entity_, new UtilTools.HttpResponseCallback() {

			@Override
			public void success(byte[] data) {
				String reqData = new String(data);
				Log.e("SDKManager", "reqData___" + reqData);
				try {
					JSONObject jsonObject = new JSONObject(reqData);
					// Code 1 means verified: the counter resets, stored info is cleared and
					// success is reported.
					if (jsonObject.getInt("code") == 1) {
						LoganManager.logan("sdkName:" + getSdkName() + "___type:支付校验通信成功", 1);
						checkTime = 0;//重置查询请求次数
						getSDKYsdk().saveCheckPayInfo("", 0, "", "");//清除本地缓存信息
						getReqListener().onSuccess();
					} else {
						LoganManager.logan("sdkName:" + getSdkName() + "___type:支付校验通信失败，reqData：" + reqData, 1);
						// Starting from 0, replies one to ten each schedule a retry; the eleventh
						// makes checkTime 11, which passes the limit, and the payment is reported
						// as failed.
						checkTime++;
						if (checkTime > 10) {//超过检测次数，不再检测
							LoganManager.logan("sdkName:" + getSdkName() + "___type:支付校验通信失败，超过最大查询次数", 1);
							checkTime = 0;//重置查询请求次数
							getSDKYsdk().saveCheckPayInfo("", 0, "", "");//清除本地缓存信息
							getReqListener().onFailed(0);
						} else {//每20秒检测一次
							// The no-argument Handler posts to the looper of the thread running
							// this callback, 20 seconds later.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									sendToServer(URL, ysdkExt);
								}
							}, 20000);
						}

					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or has no code, counts toward the same limit
					// as a non-success code.
					e.printStackTrace();
					LoganManager.logan("sdkName:" + getSdkName() + "___type:支付校验通信失败，reqData：" + reqData, 1);
					checkTime++;
					if (checkTime > 10) {//超过检测次数，不再检测
						LoganManager.logan("sdkName:" + getSdkName() + "___type:支付校验通信失败，超过最大查询次数", 1);
						checkTime = 0;//重置查询请求次数
						getSDKYsdk().saveCheckPayInfo("", 0, "", "");//清除本地缓存信息
						getReqListener().onFailed(0);
					} else {//每20秒检测一次
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								sendToServer(URL, ysdkExt);
							}
						}, 20000);
					}
				}
			}

			@Override
			public void failed(int errorcode) {
				// A network failure does not raise checkTime; instead a dialog lets the user retry
				// by hand.
				LoganManager.logan("sdkName:" + getSdkName() + "___type:支付校验通信失败，网络异常，errorCode：" + errorcode, 1);
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
				builder.setTitle("订单查询失败");
				builder.setMessage("请确认您的网络状态，并重试！");
				// 添加AlertDialog.Builder对象的setPositiveButton()方法
				builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Retry sends a fresh request with a new timestamp and signature, using
						// the same URL and extension.
						sendToServer(URL, ysdkExt);
					}
				});
				// 添加AlertDialog.Builder对象的setNegativeButton()方法
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Cancel only closes the dialog; the listener gets no callback and the
						// stored verification info is kept.
						dialogInterface.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}

}
