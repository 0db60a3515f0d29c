/*
 * Runs a two-step purchase for the game's Lua layer: onBuyGoods builds a pay bean and asks the
 * chosen channel SDK to create an order, and a successful reply makes the same SDK pay. One
 * listener factory routes each command's results by command type, 6 to order handling and 2 to
 * SDKManager, and also hands every result to an optional outside listener. The purchase in flight
 * (order number, Lua handler, SDK and pending bean) lives in fields of the single instance, so a
 * new onBuyGoods overwrites the previous one. Lua callbacks are queued on the GL thread through
 * the Cocos2d-x bridge.
 */
package com.lorviLor.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.lorviLor.sdk.activity.PayChannelActivity;
import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.GoodsBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.callCommand.SDKResultsListener;
import com.lorviLor.sdk.tools.JSONHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GoodsBuyManager {
	private static GoodsBuyManager instance = null;
	/**
	 * Appended to every order number and only ever incremented, so order numbers made in the same
	 * millisecond by this process still differ.
	 */
	private static int oradeConut = 0;
	private ProgressDialog dialog = null;

	private PayChannelActivity.BuyGoodsListener m_buy_goods_listener = null;
	
	private String _curOrderNo = "";
	private int  lua_hander = 0;
	private SDKSup  _curSup;
	
	/**
	 * Bean of the order being created; onCreateOrderSuccess copies the returned order numbers into
	 * it and then pays with it.
	 */
	private SDKPayBean _noPayBean = null;
	
	public static GoodsBuyManager getInstance(){
		if(instance == null){
			instance = new GoodsBuyManager();
		}
		return instance;
	}
	
	private GoodsBuyManager(){
		
	}
	
	public void setBuyGoodsListener(PayChannelActivity.BuyGoodsListener li){
		m_buy_goods_listener = li;
	}
	
	public String getCurOrderNo(){
		return _curOrderNo;
	}
	
	
	/**
	 * Dismisses any earlier dialog first, so at most one wait dialog is tracked.
	 */
	private void showWait(){
		hideWait();
		dialog = ProgressDialog.show(SDKManager.getInstance().getMainActivity(), "", "订单请求中...");
	}
	
	/**
	 * The field is nulled after dismissing, so extra calls do nothing.
	 */
	private void hideWait(){
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = null;
	}
	
	
	/**
	 * Each command gets its own listener bound to it, so getCallComd tells which step, create
	 * order or pay, a result belongs to.
	 */
	private SDKResultsListener createResultsListener(final CallSDKCommandBase callCommand){
		return  new SDKResultsListener(callCommand){
			@Override
			public boolean onSuccess(SDKRequestBean bean) {
				if (this.getCallComd().getNowComndType() == 6) {
					GoodsBuyManager.this.onCreateOrderSuccess(bean);
				}else if(this.getCallComd().getNowComndType() == 2){
					GoodsBuyManager.this.onBuySuccess(this.getCallComd(),bean);
				}
				if(m_buy_goods_listener != null){
					m_buy_goods_listener.onSuccess(this.getCallComd(),bean);
				}
				return true;
			}

			@Override
			public boolean onSuccess() {
				// A success without a bean, as RaldetiaSDKUp sends after payment, is handled as
				// success with a null bean.
				return onSuccess(null);
			}

			@Override
			public boolean onFailed(int errorCode) {
				if(this.getCallComd().getNowComndType() == 6){
					GoodsBuyManager.this.onCreateOrderFailed(errorCode);
				}else if(this.getCallComd().getNowComndType() == 2){
					GoodsBuyManager.this.onBuyFailed(this.getCallComd(),errorCode);
				}
				if(m_buy_goods_listener != null){
					m_buy_goods_listener.onFailed(this.getCallComd(),errorCode);
				}
				return true;
			}

			@Override
			public boolean onCancel(int errorCode) {
				// Handled as a failure with code 0 first, so the outside listener gets onFailed(0)
				// and then onCancel with the real code.
				onFailed(0);
				
				if(m_buy_goods_listener != null){
					m_buy_goods_listener.onCancel(this.getCallComd(),errorCode);
				}
				return true;
			}
		};
	}
	
	
	public void onBuyGoods(GoodsBean goods , ChannelInfoBean channelInfo){
		this.showWait();
		
		
		// Used by every Lua callback of this purchase; 0 means no Lua function is called.
		this.lua_hander = goods.getLua_hanldlerID();
		
		SDKSup sup = SDKManager.getInstance().getSDKObj(channelInfo.getName());
		// An unknown channel name closes the wait dialog and returns without any Lua callback.
		if(sup == null){
			Log.e("SDKManager","not find sdk sdkName is :"+ channelInfo.getName());
			this.hideWait();
			return ;
		}
		_curSup = sup;
		
		PlayerBean player = SDKManager.getInstance().getMyPlayerBean();
		
		SDKPayBean goodsbuyBean = new SDKPayBean();
		goodsbuyBean.setGameid(channelInfo.getGameid());
		goodsbuyBean.setGoodsID(goods.getId());
		goodsbuyBean.setSoftcode(channelInfo.getSoftcode());
		goodsbuyBean.setCustomer(player.getUserName());
		goodsbuyBean.setGoodsname(goods.getName());
		// The price must be an integer string; parseInt throws NumberFormatException otherwise.
		goodsbuyBean.setMoney(Integer.parseInt(goods.getPrice()));
		goodsbuyBean.setGamename("欢乐玩游戏");
		goodsbuyBean.setCompany("欢乐玩");
		goodsbuyBean.setOrderLink(channelInfo.getCreateOrderURL());
		goodsbuyBean.setGoodBean(goods);
		goodsbuyBean.setPlayer(player);		
		// A fresh local order number; the create-order reply replaces it.
		_curOrderNo = this.createOradeNo();
		goodsbuyBean.setOrderno(_curOrderNo);	
		goodsbuyBean.setChannelInfo(channelInfo);

        String raldetiaSDKCPName = channelInfo.getRaldetiaSDKCPName();
		// An empty name is not set on the bean.
		if("".equals(raldetiaSDKCPName) == false){
        	goodsbuyBean.setRaldetiaSDKCPName(raldetiaSDKCPName);
		}
		
		CallSDKCommandBase callCommand = sup.createCallCommand();
    	callCommand.setReqListener(createResultsListener(callCommand));  	
    	callCommand.setNowComndType(SDKManager.SDKCOMND_TYPE_CREATEORDER); 
    
    	callCommand.exeSDKFun(SDKManager.SDKCOMND_TYPE_CREATEORDER,goodsbuyBean);
    	// onCreateOrderSuccess reads this field, so the create-order reply must arrive after this
    	// line runs; RaldetiaSDKUp posts its reply to the main looper for that.
    	_noPayBean =  goodsbuyBean;
	}
	
	
	private void onCreateOrderFailed(int errorCode){
		this.hideWait();
		SDKRequestBean errBean = new SDKRequestBean();
		errBean.setComndType(SDKManager.SDKCOMND_TYPE_CREATEORDER);
		errBean.setResultCode(SDKRequestBean.SDKREQ_CODE_FAILED);
		// The Lua function is released, since the purchase ends here.
		this.onLuaCallBack(lua_hander, errBean ,true);
	}
	
	private void onCreateOrderSuccess(SDKRequestBean bean){
		this.hideWait();
		String err = bean.getErrorStr();

		
		// A null error string marks success.
		if(err == null) {//成功！！！

			_noPayBean.setCpOrderno(bean.getCpOrderid());
			_noPayBean.setOrderno(bean.getOrderid());
			// Payment starts before Lua hears of the created order; the handler is not released
			// here because onBuyPay passes it on to the pay bean.
			onBuyPay(_noPayBean);
            SDKRequestBean okBean = new SDKRequestBean();
            okBean.setComndType(SDKManager.SDKCOMND_TYPE_CREATEORDER);
            okBean.setResultCode(SDKRequestBean.SDKREQ_CODE_SUCCESS);
            onLuaCallBack(lua_hander, okBean ,false);
		}else{
			Log.e("SDKManager"," 订单生成失败  "+err );
			// onCreateOrderFailed does not use the code; the error text is shown in a dialog that
			// only its button can close.
			onCreateOrderFailed(-3);
			final AlertDialog dialog = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity()).setTitle("订单生成失败").setMessage("下单错误："+err).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			    @Override
    			public void onClick(DialogInterface dialog, int which) {  
				}  
			}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	private void onBuyFailed(CallSDKCommandBase callCommand , int errorCode){
        SDKManager.getInstance().onFailed(callCommand,errorCode);
	}

    private void onBuySuccess(CallSDKCommandBase callCommand , SDKRequestBean bean){
        SDKManager.getInstance().onSuccess(callCommand,bean);
    }


	private void onLuaCallBack(int luaHandler,SDKRequestBean bean,boolean isRelease){
		this.onLuaCallBack(luaHandler, JSONHelper.toJSON(bean),isRelease);
	}
	
	private void onLuaCallBack(int luaHandler,String data){
		this.onLuaCallBack(luaHandler, data,false);
	}
	
	private void onLuaCallBack(final int hander,final String data , final boolean isRelease){
		// Handler 0 means no Lua function was given, so nothing is queued.
		if(hander == 0 ){
			return;
		}
		// The Lua call runs on the thread given by the GL thread listener; with isRelease the
		// function is released after this one call.
		SDKManager.getInstance().getGLThreadListener().runThread(new Runnable() {
			@Override
			public void run() {
				  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(hander,data);
				  if(isRelease){
					  Cocos2dxLuaJavaBridge.releaseLuaFunction(hander);
				  }
			}	
		});
	} 


	private void onBuyPay(SDKPayBean goods) {
		// Reuses the SDK chosen in onBuyGoods; the bean carries the Lua handler and pay type, and
		// the command keeps it as its current bean.
		goods.setLua_hanldlerID(this.lua_hander);
		goods.setComndType(SDKManager.SDKCOMND_TYPE_PAY);
		CallSDKCommandBase callCommand = _curSup.createCallCommand();
		callCommand.setReqListener(createResultsListener(callCommand));
		callCommand.setNowComndType(SDKManager.SDKCOMND_TYPE_PAY);
		callCommand.setNowExeBean(goods);
		callCommand.exeSDKFun(SDKManager.SDKCOMND_TYPE_PAY,goods);
	}

	/**
	 * Player id padded to eight digits, the time remainder padded to seven, then the counter: id
	 * 42, remainder 123 and counter 0 give "0000004200001230".
	 */
	private String createOradeNo(){
		return String.format("%08d%07d%d",SDKManager.getInstance().getMyPlayerBean().getId(),System.currentTimeMillis()%10140627,GoodsBuyManager.oradeConut++);
	}
}
