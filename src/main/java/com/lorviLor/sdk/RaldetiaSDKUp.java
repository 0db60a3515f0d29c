/*
 * Adapts a billing library as a channel SDK for GoodsBuyManager. Its commands answer an
 * order-creation request locally, with no server call, and turn a pay request into a billing call
 * whose outcome goes back through the command's results listener. initSDK reports false and the
 * activity lifecycle hooks do nothing.
 */
package com.lorviLor.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKPayBean;
import com.lorviLor.sdk.bean.SDKRequestBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.callCommand.SDKResultsListener;

import java.util.HashMap;

import billing.RaldetiaBilling;

public class RaldetiaSDKUp extends SDKSup {

    public static final String SDK_NAME = "raldetia_sdk";


    @Override
    public boolean initSDK(){
        return false;
    }

    public void startPay(Activity activity, HashMap<String, String> payInfo, SDKResultsListener payResult){
        String price = payInfo.get("price");
        // A missing or empty price returns without calling payResult, so the purchase gets no
        // answer.
        if(("".equals(price))|(price==null)){
            System.out.println("没有price");
            return;
        }
        // Converts the whole price to hundredths for the billing call: "6" gives 600; the product
        // must fit in an int.
        Integer payPrice = Integer.parseInt(price) * 100;
        System.out.println("startPay price = " + payPrice);
        RaldetiaBilling.pay(payPrice, paid -> {
            // Success carries no bean; a refused payment reports code 0.
            if (paid) payResult.onSuccess(); else payResult.onFailed(0);
        });
    }

    @Override
    public void activityOnResume(){

    }

    @Override
    public void activityOnPause(){

    }

    @Override
    public void activityOnStart(){

    }

    @Override
    public void activityOnDestroy(){

    }
    /**
     * Creating the order (6) answers with the order numbers; paying (2) goes through startPay.
     */
    @Override
    public CallSDKCommandBase createCallCommand(){
        return new CallSDKCommandBase(this) {
            @Override
            public boolean exeSDKFun(int commandType, SDKBean bean) {
                SDKPayBean pay = (SDKPayBean) bean;
                if (commandType == SDKManager.SDKCOMND_TYPE_CREATEORDER) {
                    final SDKRequestBean order = new SDKRequestBean();
                    order.setOrderid(pay.getOrderno());
                    // CP name "abc" and order number "0000004200001230" give
                    // "abc0000004200001230"; GoodsBuyManager copies both ids onto its pending
                    // bean.
                    order.setCpOrderid(pay.getRaldetiaSDKCPName() + pay.getOrderno());
                    // answered after the command returns, as an order server would
                    new Handler(Looper.getMainLooper()).post(() -> getReqListener().onSuccess(order));
                } else if (commandType == SDKManager.SDKCOMND_TYPE_PAY) {
                    HashMap<String, String> payInfo = new HashMap<String, String>();
                    // The money set from the goods price in GoodsBuyManager goes back as text,
                    // which startPay parses again.
                    payInfo.put("price", String.valueOf(pay.getMoney()));
                    startPay(getMainActivity(), payInfo, getReqListener());
                }
                // Any other command type does nothing but still returns true.
                return true;
            }
        };
    }
}
