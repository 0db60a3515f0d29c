/*
 * Base type for modules that ModuleManager creates, initialises and self-checks.
 */
package com.tencent.ysdk.module;

public abstract class BaseModule {
	// 模块名字
	public String name = null;
	public void init(){}
	protected void selfCheck(){}
}
