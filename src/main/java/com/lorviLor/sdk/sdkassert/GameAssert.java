/*
 * Checks that the app's UMENG_APPKEY metadata matches the key expected for the current game id. On
 * a mismatch it shows a blocking dialog whose only button ends the process. initSDKPar must run
 * first, because with an empty table every lookup returns null and the check passes silently.
 */
package com.lorviLor.sdk.sdkassert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorviLor.sdk.tools.UtilTools;

import java.util.HashMap;

public class GameAssert {

    private static HashMap<Integer,String> sdkPar = new HashMap<Integer, String>();
    public static void initSDKPar(){
        sdkPar.put(2, "UMENG_APPKEY_PLACEHOLDER_2");
        sdkPar.put(4, "UMENG_APPKEY_PLACEHOLDER_4");
        sdkPar.put(8, "UMENG_APPKEY_PLACEHOLDER_8");
        sdkPar.put(12, "UMENG_APPKEY_PLACEHOLDER_12");
        sdkPar.put(44, "UMENG_APPKEY_PLACEHOLDER_44");
        sdkPar.put(53, "UMENG_APPKEY_PLACEHOLDER_53");
    }
    public static void umengKeyAssert(Context context){
        int gameID = UtilTools.getGameID();
        String appKey = sdkPar.get(gameID);
        // Game ids without a table entry skip the check entirely.
        if(appKey != null) {
            if (!appKey.equals(UtilTools.getMetaData("UMENG_APPKEY", context))) {
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle("错误")
                        .setMessage("友盟统计Key 配置错误")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface mdialog, int which) {
                                System.exit(0);
                            }
                        })
                        .create();
                // Because the dialog cannot be cancelled, back or outside taps cannot dismiss it,
                // and the only way out is the button that calls System.exit(0).
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

}
