/*
 * Common request data shared by ChannelInfoBean, SDKAdBean and SDKPayBean: an SDK name, a command
 * type, account fields, a pay result listener and two string maps for extra parameters. Fields are
 * public and also reachable through getters and setters. Strings default to null, and the ints use
 * -1 or 0 as their unset values.
 */
package com.lorviLor.sdk.bean;

import com.lorviLor.sdk.SDKManager;

import java.util.HashMap;

public class SDKBean {
	
	/**
	 * lua_hanldlerID and whatmsg default to -1, whereas comndType and gameid default to 0.
	 */
	public int lua_hanldlerID = -1;
	public SDKManager.PayResultListener mPayResultListener = null;
	public String sdkName = null;
	public int comndType = 0;
	public String softcode = null;
	public String keys = null;
	public String company = null;
	public String customer = null;
	public String gamename = null;
	public String softserver = null;
	public int gameid = 0;
	public String playername = null;
	public int whatmsg = -1;

	/**
	 * Both maps exist from construction, so they can be filled without a null check. The getters
	 * return the live maps, so changes made through them change this bean, and the setters replace
	 * them outright, null included.
	 */
	public HashMap<String, String> param = new HashMap<String, String>(10);
	public HashMap<String, String> exData = new HashMap<String, String>(10);
	
	
	public String getSdkName() {
		return sdkName;
	}
	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}
	public int getComndType() {
		return comndType;
	}
	public void setComndType(int comndType) {
		this.comndType = comndType;
	}
	public String getSoftcode() {
		return softcode;
	}
	public void setSoftcode(String softcode) {
		this.softcode = softcode;
	}
	public String getKeys() {
		return keys;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCustomer() {
		return customer;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getSoftserver() {
		return softserver;
	}
	public void setSoftserver(String softserver) {
		this.softserver = softserver;
	}
	public String getPlayername() {
		return playername;
	}
	public void setPlayername(String playername) {
		this.playername = playername;
	}
	public int getWhatmsg() {
		return whatmsg;
	}
	public void setWhatmsg(int whatmsg) {
		this.whatmsg = whatmsg;
	}
	public int getGameid() {
		return gameid;
	}
	public void setGameid(int gameid) {
		this.gameid = gameid;
	}
	public int getLua_hanldlerID() {
		return lua_hanldlerID;
	}
	public void setLua_hanldlerID(int lua_hanldlerID) {
		this.lua_hanldlerID = lua_hanldlerID;
	}
	public SDKManager.PayResultListener getmPayResultListener() {
		return mPayResultListener;
	}
	public void setmPayResultListener(SDKManager.PayResultListener mPayResultListener) {
		this.mPayResultListener = mPayResultListener;
	}
	public HashMap<String, String> getParam() {
		return param;
	}
	public void setParam(HashMap<String, String> param) {
		this.param = param;
	}
	public HashMap<String, String> getExData() {
		return exData;
	}
	public void setExData(HashMap<String, String> exData) {
		this.exData = exData;
	}

}
