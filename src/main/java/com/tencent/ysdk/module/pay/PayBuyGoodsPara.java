package com.tencent.ysdk.module.pay;

/**
 * Goods priced by the game's server: tokenUrl is the token its order gave, appResData the
 * picture the store shows, ext what comes back with the payment.
 */
public class PayBuyGoodsPara {
    /**
     * Defaults to zone "1"; appResData stays null unless the game sets it.
     */
    public String zoneId = "1";
    public String tokenUrl = "";
    public byte[] appResData;
    public String ext = "";
}
