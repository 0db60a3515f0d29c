package com.tencent.ysdk.module.cloud.update;

/**
 * 获取后台配置的参数
 */
public class CloudSettingsParams {
    /**
     * Strings start empty and ints at 0 until they are filled in.
     */
    public String appId = "";
    public int scene;
    public String soMd5 = "";
    public String channel = "";
    public String deviceId = "";
    public String qimei = "";
    public String os = "";
    public String osVersion = "";
    public String apiLevel = "";
    public String productModel = "";
    public String sdkVersion = "";
    public String appVersionName = "";
    public int appVersionCode;
    public String networkType = "";
    public String openId = "";
    public int platform;
    public String regChannel = "";
}
