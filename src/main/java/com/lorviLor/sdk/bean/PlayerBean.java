/*
 * Holds a player's account fields and loads a saved account name and password from an XML asset.
 * PayChannelActivity builds one from user-info JSON and hands it to SDKManager.
 * loadFromLocalStorage instead reads the asset through the main activity's or the application's
 * AssetManager.
 */
package com.lorviLor.sdk.bean;

import android.app.Activity;
import android.content.res.AssetManager;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.tools.UtilTools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlayerBean {
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getAvatarId() {
		return avatarId;
	}
	public void setAvatarId(int avatarId) {
		this.avatarId = avatarId;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int id = 0;
	public String userName = "";
	public String nickName = "";
	public int avatarId = -1;
	public int sex = 0;
	public int level = 0;
	public String getPassword() {
		return m_password;
	}
	public void setPassword(String m_password) {
		this.m_password = m_password;
	}
	private String m_password = "";
	
	/** 本地账号存储文件路径 */
	final static String local_account_file_name = "/BJD/raldetiaSerious.dat";
	
	/** 从xml文件中取得存储的账号密码信息 */
	public static PlayerBean loadFromLocalStorage(){
		PlayerBean playerLocalInfo = null;
		String xmlAccontName = "";
		// UtilTools.getSDCardPath() picks the asset name: a non-empty result opens
		// "raldetiaSerious.dat", and an empty one builds a longer name ending in
		// local_account_file_name.
		if("".equals(UtilTools.getSDCardPath())){
			xmlAccontName = "D:\\Documents\\bjdGameHall1\\code\\.data\\" + local_account_file_name;
		}else{
			xmlAccontName = "raldetiaSerious.dat";
		}
		
		// Assets come from the main activity when SDKManager has one, otherwise from the main
		// application.
		Activity mainActivity = SDKManager.getInstance().getMainActivity();
		AssetManager assetManager = null;
		if(mainActivity != null){
			assetManager = mainActivity.getAssets();
		}else{
			assetManager = SDKManager.getInstance().getMainApplication().getAssets();
		}
		try {
			InputStream is = assetManager.open(xmlAccontName);
			XmlPullParser pullParser = null ;
			String accountId = null;
			String passwd = null;
			try {
				pullParser = XmlPullParserFactory.newInstance().newPullParser();
				pullParser.setInput(is, "utf-8");
				int eventtype = pullParser.getEventType();
				// Walks every event to the end of the document. Each "acc" start tag sets both
				// values from its Account and Password attributes, so a later acc tag overwrites
				// an earlier one, and a missing attribute gives null.
				while(eventtype != XmlPullParser.END_DOCUMENT){
					switch(eventtype){
					case XmlPullParser.START_DOCUMENT:
					break;
					case XmlPullParser.START_TAG:
						String tname = pullParser.getName();
						if ("acc".equals(tname)) {
							accountId = pullParser.getAttributeValue(null, "Account");
							passwd = pullParser.getAttributeValue(null, "Password");
						}
					break;
					case XmlPullParser.END_TAG:
					break;
					}
					pullParser.next();
					eventtype = pullParser.getEventType();
					
					}
			} catch (Exception e) {
				// 解析出错时保留已读取到的账号信息
			}
			// A bean is returned whenever the asset opened, holding nulls if no acc tag was read;
			// the method returns null only when opening the asset throws an IOException.
			playerLocalInfo = new PlayerBean();
			playerLocalInfo.setUserName(accountId);
			playerLocalInfo.setPassword(passwd);
			is.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		return playerLocalInfo;
	}
	

}
