/*
 * Pay request data on top of the common SDKBean fields: order numbers, an amount, goods ids and
 * name, an order link, and the GoodsBean, PlayerBean and ChannelInfoBean for the purchase. Every
 * reference starts as null except the CP name, which starts as "".
 */
package com.lorviLor.sdk.bean;

public class SDKPayBean extends SDKBean {
	
	public String orderno = null;
	public String cpOrderno = null;
	/**
	 * An int amount, while PayChannelActivity hands GoodsBean the price as a string; nothing in
	 * this class converts between the two.
	 */
	public int money = 0;
	public String goodsID = null;
	public String goodsname = null;
	public String goodsDesc = null;
	public String cpGoodsID = null;
	public String orderLink = null;
	public GoodsBean goodBean = null;
	public PlayerBean player = null;
	public ChannelInfoBean channelInfo = null;

	public ChannelInfoBean getChannelInfo() {
		return channelInfo;
	}
	public void setChannelInfo(ChannelInfoBean channelInfo) {
		this.channelInfo = channelInfo;
	}
	public PlayerBean getPlayer() {
		return player;
	}
	public void setPlayer(PlayerBean player) {
		this.player = player;
	}
	public GoodsBean getGoodBean() {
		return goodBean;
	}
	public void setGoodBean(GoodsBean goodBean) {
		this.goodBean = goodBean;
	}
	public String getCpGoodsID() {
		return cpGoodsID;
	}
	public void setCpGoodsID(String cpGoodsID) {
		this.cpGoodsID = cpGoodsID;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getCpOrderno() {
		return cpOrderno;
	}
	public void setCpOrderno(String cpOrderno) {
		this.cpOrderno = cpOrderno;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getOrderLink() {
		return orderLink;
	}
	public void setOrderLink(String orderLink) {
		this.orderLink = orderLink;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	
	/**
	 * A CP name field of its own, set separately from ChannelInfoBean's field of the same name.
	 */
	public String m_raldetia_sdk_cp_name = "";
	
	public String getRaldetiaSDKCPName() {
		return m_raldetia_sdk_cp_name;
	}

	public void setRaldetiaSDKCPName(String cpName ) {
		this.m_raldetia_sdk_cp_name = cpName;
	}
	
	/**
	 * Equals the user-info key from which PayChannelActivity reads the CP name that it places in
	 * ChannelInfoBean.
	 */
	public static final String RALDETIA_SDK_CPNAME_Key = "inappid";
}
