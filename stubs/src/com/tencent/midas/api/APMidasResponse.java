/*
 * Stand-in for the billing SDK's pay result: what the store app answered for one payment.
 */
package com.tencent.midas.api;

import com.tencent.midas.api.request.APPurchase;

public class APMidasResponse {
	private int resultCode;
	private int resultInerCode;
	private int realSaveNum;
	private int payChannel;
	private int payState;
	private int provideState;
	private String resultMsg;
	private String extendInfo;
	private String payReserve1;
	private String payReserve2;
	private String payReserve3;
	private APPurchase receipt;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultInerCode(int resultInerCode) {
		this.resultInerCode = resultInerCode;
	}

	public void setRealSaveNum(int realSaveNum) {
		this.realSaveNum = realSaveNum;
	}

	public void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public void setProvideState(int provideState) {
		this.provideState = provideState;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public void setPayReserve1(String payReserve1) {
		this.payReserve1 = payReserve1;
	}

	public void setPayReserve2(String payReserve2) {
		this.payReserve2 = payReserve2;
	}

	public void setPayReserve3(String payReserve3) {
		this.payReserve3 = payReserve3;
	}

	public void setReceipt(APPurchase receipt) {
		this.receipt = receipt;
	}
}
