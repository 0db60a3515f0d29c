package com.tencent.ysdk.module.pay;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.pay.impl.PayModule;

/**
 * Buying goods and recharging game currency, over the pay module "pay"; each ends in
 * PayListener.OnPayNotify.
 */
public class PayApi {
    private static final PayApi instance = new PayApi();

    public static PayApi getInstance() {
        return instance;
    }

    /**
     * Looked up on every call, not cached.
     */
    private PayModule module() {
        return (PayModule) ModuleManager.getInstance().getModule("pay");
    }

    /**
     * isCanChange is always false here, and ext goes in as the remark.
     */
    public void buyGoods(PayBuyGoodsPara param, PayListener listener) {
        bugGoods(param.zoneId, param.tokenUrl, false, param.appResData, param.ext, listener);
    }

    /**
     * serverId goes in as the zone id. The payload joins serviceCode and roleId with "|", e.g.
     * "s1" and "r9" give "s1|r9".
     */
    public void buyGoods(String serviceCode, PayItem item, String roleId, byte[] resData, boolean isCanChange,
                         String serverId, String remark, PayListener listener) {
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        fill(request, serverId, isCanChange, resData, remark);
        request.prodcutId = getPayProductId(isCanChange, item, serverId, remark);
        request.developerPayload = serviceCode + "|" + roleId;
        module().pay(request, listener);
    }

    /**
     * Goods whose price the token url carries.
     */
    public void bugGoods(String zoneId, String tokenUrl, boolean isCanChange, byte[] resData, String remark,
                         PayListener listener) {
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        fill(request, zoneId, isCanChange, resData, remark);
        request.goodsTokenUrl = tokenUrl;
        module().pay(request, listener);
    }

    /**
     * The product id of goods the game prices: id*price*num.
     */
    public String getPayProductId(boolean isCanChange, PayItem item, String zoneId, String remark) {
        return item.id + "*" + item.price + "*" + item.num;
    }

    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String remark,
                         PayListener listener) {
        APMidasGameRequest request = new APMidasGameRequest();
        fill(request, zoneId, isCanChange, resData, remark);
        request.saveValue = saveValue;
        module().pay(request, listener);
    }

    /**
     * Every request kind is filled here; PayModule.pay then sets the login fields.
     */
    private static void fill(APMidasBaseRequest request, String zoneId, boolean isCanChange, byte[] resData,
                             String remark) {
        request.zoneId = zoneId;
        request.isCanChange = isCanChange;
        request.resData = resData;
        request.remark = remark;
    }
}
