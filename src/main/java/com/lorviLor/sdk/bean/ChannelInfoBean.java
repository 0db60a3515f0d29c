/*
 * Carries one pay channel for a purchase; PayChannelActivity's pay fills only the name and the CP
 * name, and SDKPayBean holds one as channelInfo.
 */
package com.lorviLor.sdk.bean;

public class ChannelInfoBean extends SDKBean{
	public ChannelInfoBean(){}
	
	
	public String getExURL1() {
		return exURL1;
	}


	public void setExURL1(String exURL1) {
		this.exURL1 = exURL1;
	}


	public String getExURL2() {
		return exURL2;
	}


	public void setExURL2(String exURL2) {
		this.exURL2 = exURL2;
	}


	public String getExURL3() {
		return exURL3;
	}


	public void setExURL3(String exURL3) {
		this.exURL3 = exURL3;
	}

	public String getCreateOrderURL() {
		return createOrderURL;
	}


	public void setCreateOrderURL(String createOrderURL) {
		this.createOrderURL = createOrderURL;
	}


	public String getKeys() {
		return keys;
	}


	public void setKeys(String keys) {
		this.keys = keys;
	}


	public String getSoftcode() {
		return softcode;
	}


	public void setSoftcode(String softcode) {
		this.softcode = softcode;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	/**
	 * keys and softcode hide SDKBean's fields of the same names: the getters and setters here use
	 * these, which start as "", while field access through an SDKBean reference reaches the
	 * inherited ones, which start as null.
	 */
	public String keys = "";
	public String softcode = "";
	public String name = "";

	public String createOrderURL = "";
	public String exURL1 = "";
	public String exURL2 = "";
	public String exURL3 = "";

	public String m_raldetia_sdk_cp_name = "";

	public String getRaldetiaSDKCPName() {
		return m_raldetia_sdk_cp_name;
	}

	public void setRaldetiaSDKCPName(String cpName ) {
		this.m_raldetia_sdk_cp_name = cpName;
	}
	
}
