/*
 * onCreate parses the JSON extras "goodsinfo" and "userinfo", stores the player in SDKManager and
 * fills m_pay_data. The list shows m_pay_data, and the row click and the confirm button both index
 * it by the same position, so a row must be clicked before the button does anything. pay hands a
 * GoodsBean and a ChannelInfoBean to GoodsBuyManager with a listener that posts 1 to MyHandler for
 * a successful pay command and 0 otherwise. On 1 the handler returns the encoded order number and
 * finishes, and onDestroy then restores the previous main activity.
 */
package com.lorviLor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorviLor.sdk.GoodsBuyManager;
import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.bean.ChannelInfoBean;
import com.lorviLor.sdk.bean.GoodsBean;
import com.lorviLor.sdk.bean.PlayerBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.tools.Base64;
import com.lorviLor.sdkmain.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the player pick one pay channel from a list built from the launching intent's extras and
 * starts payment for it. A Looper-bound handler receives the result from GoodsBuyManager.
 */
public class PayChannelActivity extends Activity implements View.OnClickListener {

	/**
	 * One map per list row, in row order, so a clicked position is also an index here; it stays
	 * null when initChannelListAdapter finds no parsable channel.
	 */
	private ArrayList<HashMap<String, Object>> m_pay_data = null;
	private ListView m_channel_list = null;
	/**
	 * Matched by index to the four view ids given to SimpleAdapter, so both arrays must keep the
	 * same order.
	 */
	private String[] m_list_item_keys = {"pay", "price", "goods_name", "goods_desc"};
	private int  m_last_selected_item_pos = -1;
	private String m_in_app_id = ""; //平台 CPName
	private String m_security_key = "";
	
	/**
	 * Bound to the looper of the thread running onCreate, so results posted by the buy listener
	 * are handled on that thread.
	 */
	private MyHandler m_handler = null;
	/**
	 * The main activity that onClick replaced; it stays null when this activity was already main,
	 * and then onDestroy restores nothing.
	 */
	private Activity m_entry_activity = null;
	
	public interface BuyGoodsListener{
		boolean onSuccess(CallSDKCommandBase in_cmd);
		boolean onSuccess(CallSDKCommandBase in_cmd, SDKRequestBean reqbean);
		boolean onFailed(CallSDKCommandBase in_cmd, int errorType);
		boolean onCancel(CallSDKCommandBase in_cmd, int errorType);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_channel_acitivity);
		m_channel_list = findViewById(R.id.chanel_list);


		findViewById(R.id.sure_pay).setOnClickListener(this);
		
		m_handler = new MyHandler(Looper.myLooper());

		String	goods_info = null ;
		String	user_info = null;		    
		Bundle extras = getIntent().getExtras();
		goods_info = extras.getString("goodsinfo");
		user_info = extras.getString("userinfo");
		String price = "";

		JSONObject jsonUserInfo = null;
		// Both objects share one try. If goodsinfo fails to parse, jsonUserInfo stays null and
		// price stays "", so no player is stored and the fixed rows are used. If only a key is
		// missing, the values read before it are kept.
		try {

			JSONObject jsonGoodsInfo = new JSONObject(goods_info);
			jsonUserInfo = new JSONObject(user_info);

			price = jsonGoodsInfo.getString("price");				
			m_in_app_id = jsonUserInfo.getString("inappid");
			m_security_key = jsonUserInfo.getString("security_key");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The setters run in order and setMyPlayerBean comes last, so the player is stored only
		// when username, password and nikename all exist.
		if(jsonUserInfo != null){
		    PlayerBean pb = new PlayerBean();		
			try {
				pb.setUserName(jsonUserInfo.getString("username"));
				pb.setPassword(jsonUserInfo.getString("password"));
				pb.setNickName(jsonUserInfo.getString("nikename"));
				SDKManager.setMyPlayerBean(pb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A missing or empty price skips initChannelListAdapter, so these rows are shown without
		// checking SDKManager for an SDK object per channel.
		if(price == null || "".equals(price)){
			
			// 测试代码，不需要关联支付服务器
			
			m_pay_data = new ArrayList<HashMap<String, Object>>(3);
			HashMap<String, Object> map = new HashMap<String, Object>(3);
			map.put("pay", "zfb");
			map.put("goods_name", extras.getString("goods_name"));
			map.put("price", "12345");
			map.put("goods_desc", "暂无");
			m_pay_data.add(map);
			
			map = new HashMap<String, Object>(3);
			map.put("pay", "ddzf");
			map.put("goods_name", extras.getString("goods_name"));
			map.put("price", "12345");
			map.put("goods_desc", "暂无");
			m_pay_data.add(map);
			
			map = new HashMap<String, Object>(3);
			map.put("pay", "wxzf");
			map.put("goods_name", extras.getString("goods_name"));
			map.put("price", "12345");
			map.put("goods_desc", "暂无");
			m_pay_data.add(map);
		}else{

			initChannelListAdapter(price, extras);
		}
		
		// With no rows the adapter is never set and the position stays -1, so the button only
		// shows its toast.
		if(m_pay_data == null || m_pay_data.isEmpty() ){
			System.out.println("没有此种价格的商品   price : "+price);
		}else{
			// SimpleAdapter binds each key's value as text to the view at the same index, so the
			// "pay" code becomes the checkbox label; a null value shows as empty text.
			m_channel_list.setAdapter(new SimpleAdapter(this,m_pay_data, R.layout.pay_channel_list_item,  
	                m_list_item_keys,  
	                new int[]{R.id.channel_name_checkbox,R.id.goods_price,R.id.goods_name, R.id.goods_desc} )); 
		}

		AdapterView.OnItemClickListener item_listener =  new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			View v = null;
			CheckBox box = null;
			// Only the rows on screen are child views, so child index i is the adapter position
			// less the first visible one.
			for(int i =0 ;i< parent.getChildCount() ;i++){
				
				v = parent.getChildAt(i);
				box = v.findViewById(R.id.channel_name_checkbox);
				if(box != null)
					box.setChecked(i==position - parent.getFirstVisiblePosition());
			}
			
			m_last_selected_item_pos = position;
		}};
		
		m_channel_list.setOnItemClickListener(item_listener);

    }

	/**
	 * Splits "channelinfo" on '|' and parses each segment as JSON. A channel is kept only when
	 * SDKManager has an SDK object for its "pay" value, and each kept channel becomes a row. For
	 * "{\"pay\":\"a\"}|x|{\"pay\":\"b\"}" the middle segment fails to parse, and if only b has an
	 * SDK object, one row results. Returns false without touching m_pay_data only when no segment
	 * parses; otherwise it returns true, even when every channel is filtered out.
	 */
	private boolean initChannelListAdapter(String price, Bundle extras) {

		String goods_info = extras.getString("goodsinfo");
		JSONObject jsonGoodsInfo = null;
		String goods_desc = null;
		String goods_name = null;
		try {
			jsonGoodsInfo = new JSONObject(goods_info);
			goods_desc = jsonGoodsInfo.getString("goods_desc");
			goods_name = jsonGoodsInfo.getString("goods_name");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String channels = extras.getString("channelinfo");
		
	    // split takes a regular expression, so the bar is escaped; an empty string gives one empty
	    // segment, which then fails to parse.
	    String[] strList = channels.split("\\|");

		// Kept in the order of the string, so the rows show the channels as given; duplicate
		// segments are not merged.
		ArrayList<JSONObject> channel_map = new ArrayList<JSONObject>(strList.length);
		for(int i=0;i<strList.length;i++)
		{
			JSONObject jo = null;
			try {
				jo = new JSONObject(strList[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(jo != null)
				channel_map.add(jo);
		}

		if ( channel_map.isEmpty() ) {
			System.out.println("initChannelListAdapter failed.. channel_map is null");
			return false;
		}

		m_pay_data = new ArrayList<HashMap<String,Object>>(3);
		
		Iterator<JSONObject> iter = channel_map.iterator();
		JSONObject jo = null;
		
		while(iter.hasNext()){
			
			jo = iter.next();
			
			String key = null;
			try {
				key = jo.getString("pay");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (SDKManager.getInstance().getSDKObj( key ) != null) {
				HashMap<String, Object> map = new HashMap<String, Object>(3);
				Iterator<String> att_keys = jo.keys();				
				
				while(att_keys.hasNext()){
					String att_key = att_keys.next();
					
					try {
						System.out.println(att_key + " --- "+jo.get(att_key).toString());
						map.put(att_key, jo.get(att_key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				System.out.println(key);
				
				if(extras != null){
					
					// Set after the attribute copy, so these replace any channel attributes of the
					// same name; they are null when goodsinfo did not parse, and getGoodsAttr
					// turns that into "".
					map.put("goods_desc",goods_desc);
					map.put("goods_name",goods_name);
				}
				else{
					map.put("goods_desc","暂无");
					map.put("goods_name","暂无");
				}
				
				m_pay_data.add(map);
			}
			
		}

		return true;
	}

	/**
	 * Each failed check shows a toast and returns before SDKManager is touched, so a rejected
	 * click leaves the main activity unchanged.
	 */
	public void onClick(View v) {
		if(-1 == m_last_selected_item_pos){
			Toast.makeText(this.getApplicationContext(), "请选择支付渠道", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// 触发支付
		if(m_pay_data.size() < m_last_selected_item_pos){
			Toast.makeText(this.getApplicationContext(), "支付渠道数据错误", Toast.LENGTH_SHORT).show();
			return ;
		}

		HashMap<String, Object> payInfo = m_pay_data.get(m_last_selected_item_pos);
		if(payInfo == null ){
			Toast.makeText(this.getApplicationContext(), "支付数据错误", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// The activity is registered with SDKManager and the handler before paying, so a success
		// message can set the result and finish this screen; backToEntryAct gives the one it
		// replaces back when the screen ends.
		if(SDKManager.getInstance().getMainActivity() != this){
			m_entry_activity = SDKManager.getInstance().getMainActivity();
		}
		SDKManager.getInstance().setMainActivity(this);
		m_handler.setActivity(this);
		
		this.pay(payInfo, this);
	}
	
	/**
	 * Returns the value for key when it is a String, else "". A missing key gives null and so "".
	 * A non-String value, such as the number 100 parsed from "gold":100, makes the cast throw; the
	 * exception is caught, so the result is "" again.
	 */
	private String getGoodsAttr(String key,HashMap<String, Object> good_info){
		
		System.out.println(key + " ---getGoodsAttr---");
		
		String attr = null;
		try{
			attr = (String) good_info.get(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(attr != null){
			return attr;
		}
		
		return "";
	}
	
	/**
	 * Only an empty-string "pay" stops here; the goods fields are then read through getGoodsAttr,
	 * so missing or non-String values become "" rather than null.
	 */
	private void pay(HashMap<String, Object> pay_info, Activity acti){
		System.out.println("pay");

		if("".equals((String)pay_info.get("pay"))){

			System.out.println("pay  no pay channel.");
			return ;
		}
				
		GoodsBean gb = new GoodsBean();
		
		gb.setDesc(getGoodsAttr("goods_desc",pay_info));
		gb.setName(getGoodsAttr("goods_name",pay_info));
		gb.setPrice(getGoodsAttr("price",pay_info));
		gb.setGame("2");
		gb.setGold(getGoodsAttr("gold",pay_info));
		gb.setId(getGoodsAttr("id",pay_info));
		
		ChannelInfoBean cib = new ChannelInfoBean();
		cib.setName(getGoodsAttr("pay",pay_info));
		cib.setRaldetiaSDKCPName(m_in_app_id);

		// Replaces the manager's listener on every pay. Success for any command type other than
		// pay posts nothing, while failure and cancel always post 0.
		GoodsBuyManager.getInstance().setBuyGoodsListener(new BuyGoodsListener() {
			public boolean onSuccess(CallSDKCommandBase in_cmd) {
				return onSuccess(in_cmd, null);
			}
			public boolean onSuccess(CallSDKCommandBase in_cmd, SDKRequestBean reqbean) {
				if(in_cmd.getNowComndType() == SDKManager.SDKCOMND_TYPE_PAY)
					m_handler.sendEmptyMessage(1);
				return true;
			}
			public boolean onFailed(CallSDKCommandBase in_cmd, int errorType) {
				m_handler.sendEmptyMessage(0);
				return true;
			}
			public boolean onCancel(CallSDKCommandBase in_cmd, int errorType) {
				m_handler.sendEmptyMessage(0);
				return true;
			}
		});
		GoodsBuyManager.getInstance().onBuyGoods(gb, cib);
	}

	@Override
	protected void onDestroy() {
		backToEntryAct();
		super.onDestroy();
	}

	private void backToEntryAct() {
		if(m_entry_activity != null){
			SDKManager.getInstance().setMainActivity(m_entry_activity);
		}
	}
	
	private class MyHandler extends Handler{
		
		/**
		 * Set in onClick before pay; while it is null, a success message finishes nothing.
		 */
		private Activity m_activity = null;
		
		public void setActivity(Activity act){
			
			m_activity = act;
		}
		
		public MyHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			
			// Nothing is done on failure or cancel, so the screen stays open and another channel
			// can be chosen.
			case 0:
				// payfail
				break;
			case 1:
				// success
				
				if(m_activity != null){

					  String curOrderNo = GoodsBuyManager.getInstance().getCurOrderNo();
					  Intent intent = new Intent();
					  // The order number is read from GoodsBuyManager when the message is handled,
					  // converted to bytes with the platform charset and encoded by the SDK's
					  // Base64 helper into the "info" extra.
					  intent.putExtra("info", new String(Base64.encode(curOrderNo.getBytes())));

					  PayChannelActivity.this.setResult(RESULT_OK,intent);
					
					m_activity.finish();
				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
