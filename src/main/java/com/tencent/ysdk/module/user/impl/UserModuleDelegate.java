package com.tencent.ysdk.module.user.impl;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * user模块登录代理类
 */
public interface UserModuleDelegate {

	/**
	 * 设置登陆监听
	 * @param userListener 登陆监听
	 */
	void setLoginListener(UserListener userListener);

	/**
	 * 获取帐号关系链
	 */
	void queryUserInfo(UserRelationListener userRelationListener);

	/**
	 * 登录入口
	 */
	void login();

	/**
	 * 使用本地记录登录
	 */
	void loginWithLocalRecord(boolean checkrealtime);

	/**
	 * Handle Activity result
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 使用内存中已经存在的用户数据登录
	 */
	void loginWithMemory();

	/**
	 * 退出
	 */
	void logout();

	/**
	 * 处理拉起时传入的Intent
	 */
	WakeupRet handleIntent(Intent intent);

	/**
	 * 使用拉起记录登录
	 */
	void loginWithLaunchRecord();

	/**
	 * 获取历史登录记录
	 */
	UserLoginRet getLoginRecord();

	/**
	 * 获取当前拉起启动的内容
	 */
	UserLoginRet getLaunchRecord();

	/**
	 * 返回SDK依赖的平台对象
	 */
	Object getPlatformObject();

	/**
	 * 自动登录开关，默认不处理
	 */
	default void setAutoLogin(boolean isAuto) {
	}

	/**
	 * 释放资源，默认不处理
	 */
	default void release() {
	}

}
