package com.tencent.ysdk.module.pay;

/**
 * Goods the game prices itself: num of item id at price each.
 */
public class PayItem {
    /**
     * The defaults give one item at price 0 with an empty id, so the product id is "*0*1".
     */
    public String id = "";
    public int price = 0;
    public int num = 1;
}
