/*
 * Connects the YSDK library to the shared SDK framework: initSDK reads launch arguments, starts
 * YSDK, and registers the user, crash-report, anti-addiction and exit listeners, while the
 * lifecycle overrides forward activity events to YSDKApi. Login runs through callbacks:
 * OnLoginNotify saves the tokens and, for QQ or WX, queries user info, and OnRelationNotify then
 * hands the result to the command registered under "login" through AutoLogin or reports
 * onFailed(0). Payment fields live both in memory and in the default SharedPreferences, so
 * loadCheckPayInfo at start-up restores what saveCheckPayInfo and saveUserInfo wrote in an earlier
 * run. Commands come from createCallCommand and are only found by the callbacks after regCallCommd
 * stores them under a key.
 */
package com.brivelor.ysdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.tools.UtilTools;
import com.albemex.logan.LoganManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.eFlag;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

public class TencentSDK extends SDKSup implements UserListener, BuglyListener {
    /**
     * Set only in initSDK (or through the setter); it is true only when argument 2 is exactly the
     * text "true", so "True" or "1" leave it false.
     */
    private boolean IS_NET_PAY = false;
    private String wx_appid = "";
    /**
     * ePlatform id of the last successful QQ or WX login; it stays 0 until one happens, and
     * OnWakeupNotify may replace it afterwards.
     */
    private int platform = 0;
    /**
     * The pay fields start empty and are refilled from preferences by loadCheckPayInfo.
     * saveCheckPayInfo rewrites the url, login type, amount and order number, and saveUserInfo
     * rewrites the two tokens, openid, pf and pfkey; any key never saved reads back as "".
     */
    private String checkPayUrl = "";
    private String pay_logintype = "";
    private String pay_accessToken = "";
    private String pay_payToken = "";
    private String pay_openid = "";
    private String pay_pf = "";
    private String pay_pfkey = "";
    private String pay_amt = "";
    private String pay_orderno = "";

    public static final String SDK_NAME = "ysdk";
    // 拿玩家资料的数据
    public static UserRelationRet relationRet = null;
    /**
     * Static and false by default; this class only reads and writes it through the two static
     * accessors below.
     */
    private static boolean isSandbox;    //沙箱环境（用于ysdk环境切换）

    /**
     * Pending commands by key; the callbacks here look up only "login", and a missing key yields
     * null, which every lookup checks before notifying.
     */
    private HashMap<String, YsdkCallComd> callTab_ = null;

    public TencentSDK() {
        super.setSdkName(SDK_NAME);
        callTab_ = new HashMap<String, YsdkCallComd>();
    }

    /**
     * Each call builds a new command bound to this SDK; it is not put into callTab_ here, so
     * callbacks cannot reach it until regCallCommd is called.
     */
    @Override
    public CallSDKCommandBase createCallCommand() {
        return new YsdkCallComd(this);
    }
    /**
     * A HashMap put, so registering a key again replaces the earlier command, and after
     * deleteCallCommd the callbacks simply skip notification.
     */
    protected void regCallCommd(String key, YsdkCallComd comd) {
        callTab_.put(key, comd);
    }
    private YsdkCallComd getCallCommd(String key) {
        return callTab_.get(key);
    }
    protected void deleteCallCommd(String key) {
        callTab_.remove(key);
    }

    public boolean getIS_NET_PAY() {
        return IS_NET_PAY;
    }

    public void setIS_NET_PAY(boolean flag) {
        IS_NET_PAY = flag;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public int getPlatform() {return platform;}

    public void setPlatform(int platform) {this.platform = platform;}

    public String getCheckPayUrl() {return checkPayUrl;}

    public String getPay_logintype() {return pay_logintype;}

    public String getPay_accessToken() {return pay_accessToken;}

    public String getPay_payToken() {return pay_payToken;}

    public String getPay_openid() {return pay_openid;}

    public String getPay_pf() {return pay_pf;}

    public String getPay_pfkey() {return pay_pfkey;}

    public String getPay_amt() {return pay_amt;}

    public String getPay_orderno() {return pay_orderno;}

    public static boolean isSandbox() {
        return isSandbox;
    }

    public static void setSandbox(boolean isSandbox) {
        TencentSDK.isSandbox = isSandbox;
    }

    // region 实现initSDK
    @Override
    public boolean initSDK() {
        // Restores the payment and token values saved by a previous run before YSDK starts and any
        // login callback can overwrite them.
        loadCheckPayInfo();
        // 参数设定
        wx_appid = m_argPar.get(1);
        if(m_argPar.get(2).equals("true")){
            IS_NET_PAY = true;
        }else{
            IS_NET_PAY = false;
        }
        // YSDK 创建
        YSDKApi.setMainActivity(UtilTools.getPackageName() + ".AppActivity");
        YSDKApi.onCreate(getMainActivity());
        YSDKApi.handleIntent(getMainActivity().getIntent());

        // This object answers both the crash-report callbacks (OnCrashExt...) and the user
        // callbacks (OnLoginNotify, OnWakeupNotify, OnRelationNotify).
        YSDKApi.setBuglyListener(this);//设置信息上报监听
        YSDKApi.setUserListener(this); //设置用户监听器

        // 设置用户防沉迷服务监听器
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(final AntiAddictRet ret) {
                Log.e("SDKManager", "onLoginLimitNotify___" + ret.toString());
                if (ret.ret == BaseRet.RET_SUCC) {
                    switch (ret.ruleFamily) {
                        case "xg_alltime_noplaytime":
                            break;
                        case "xg_work_noplay":
                            break;
                        case "xg_holiday_noplay":
                            break;
                        case "xg_work_tip":
                            break;
                        case "xg_holiday_tip":
                            break;
                    }

                    // The report is sent for every successful notice, before the type is checked,
                    // so it is made even when no UI follows.
                    YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());//上报防沉迷规则已执行

                    if (ret.type == AntiAddictRet.TYPE_TIPS) {//弹窗
                        showDialog(ret.title, ret.content,false);
                    } else if (ret.type == AntiAddictRet.TYPE_LOGOUT) {//弹窗并退出
                        showDialog(ret.title, ret.content,true);
                    }else if(ret.type == AntiAddictRet.TYPE_OPEN_URL){//打开网页
                        UtilTools.openWebView(ret.url,ret.title);
                    }
                }
            }
            @Override
            public void onTimeLimitNotify(final AntiAddictRet ret) {
                Log.e("SDKManager", "onTimeLimitNotify___" + ret.toString());
                if (ret.ret == BaseRet.RET_SUCC) {
                    switch (ret.ruleFamily) {
                        case "xg_alltime_noplaytime":
                            break;
                        case "xg_work_noplay":
                            break;
                        case "xg_holiday_noplay":
                            break;
                        case "xg_work_tip":
                            break;
                        case "xg_holiday_tip":
                            break;
                    }
                    YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());//上报防沉迷规则已执行

                    if (ret.type == AntiAddictRet.TYPE_TIPS) {
                        showDialog(ret.title, ret.content,false);
                        //弹窗
                    } else if (ret.type == AntiAddictRet.TYPE_LOGOUT) {
                        //弹窗并退出
                        showDialog(ret.title, ret.content,true);
                    }else if(ret.type == AntiAddictRet.TYPE_OPEN_URL){//打开网页
                        UtilTools.openWebView(ret.url,ret.title);
                    }
                }
            }
        });
        // 设置实名注册关闭的监听器
        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
            }
        });
        // region 设置退出监听
        SDKManager.getInstance().setExitGameListener(new SDKManager.ExitGameListener() {
            @Override
            public void onExitGame() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
                builder.setTitle("你确定要离开吗？");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击“确定”后的操作
                        dialog.dismiss();
                        SDKManager.getInstance().exitGame();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击“取消”后只关闭对话框
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // endregion

        return true;
    }

    /**
     * The dialog cannot be cancelled, so back or an outside tap cannot close it and only the
     * button does. With exit true, OK calls System.exit(0) right after dismissing, which ends the
     * process without running activityOnDestroy, so setAntiAddictGameEnd is not called on that
     * path.
     */
    public void showDialog(String title,String content, boolean exit){
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击“确定”后的操作
                dialog.dismiss();
                if(exit){
                    System.exit(0);
                }
            }
        });
        builder.create().show();
    }
    // endregion 实现initSDK

    // region Activity生命周期
    @Override
    public void activityOnResume() {
        // Each lifecycle override calls super first and then the matching YSDKApi method with the
        // main activity; activityOnStart forwards nothing to YSDK.
        super.activityOnResume();
        YSDKApi.onResume(getMainActivity());
    }
    @Override
    public void activityOnCreate() {
        super.activityOnCreate();
        YSDKApi.onCreate(getMainActivity());
    }
    @Override
    public void activityOnStop() {
        super.activityOnStop();
        YSDKApi.onStop(getMainActivity());
    }
    @Override
    public void activityOnPause() {
        super.activityOnPause();
        YSDKApi.onPause(getMainActivity());
    }

    @Override
    public void activityOnStart() {
        super.activityOnStart();
    }
    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // The anti-addiction game-end state is set before YSDK's own onDestroy handling runs.
        YSDKApi.setAntiAddictGameEnd();//设置防沉迷游戏结束的状态
        YSDKApi.onDestroy(getMainActivity());
    }
    @Override
    public void activityOnRestart() {
        super.activityOnRestart();
        YSDKApi.onRestart(getMainActivity());
    }
    @Override
    public void activityOnNewIntent(Intent intent) {
        super.activityOnNewIntent(intent);
        // New intents, such as a relaunch from QQ or WX, go to YSDK, which can answer through
        // OnWakeupNotify.
        YSDKApi.handleIntent(intent);
    }
    @Override
    public void activityOnActivityResult(int requestCode, int resultCode, Intent intent) {
        super.activityOnActivityResult(requestCode, resultCode, intent);
        // Activity results are passed on so YSDK receives the replies from screens it started.
        YSDKApi.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void activityOnBackKeyPressed(){
        super.activityOnBackKeyPressed();

        // After the framework's own back handling, the same exit confirmation as the exit listener
        // in initSDK is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        builder.setTitle("你确定要离开吗？");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击“确定”后的操作
                dialog.dismiss();
                SDKManager.getInstance().exitGame();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击“取消”后只关闭对话框
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    // endregion

    // region Crash回调
    @Override
    public byte[] OnCrashExtDataNotify() {
        // An empty array and a null message, so crash reports get no extra game data from this
        // class.
        return new byte[0];
    }
    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }
    // endregion

    // region user回调
    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        Log.d("SDKManager","OnLoginNotify called");
        Log.d("SDKManager","ret.flag__" + userLoginRet.flag);

        YsdkCallComd comd;
        switch(userLoginRet.flag){
            case eFlag.Succ:// 登录成功，保存信息后查询用户信息
                // Tokens are stored in the fields and in preferences before the user-info query,
                // so they persist whatever OnRelationNotify later reports.
                saveUserInfo(userLoginRet.getPayToken(),userLoginRet.getAccessToken(),userLoginRet.open_id,userLoginRet.pf,userLoginRet.pf_key);
                if(userLoginRet.platform == ePlatform.PLATFORM_ID_QQ){
                    // The platform is only recorded, and user info only queried, for QQ or WX; for
                    // any other platform this method sends no result to the login command.
                    platform = userLoginRet.platform;
                    YSDKApi.queryUserInfo(ePlatform.QQ);    // 调用用户信息查询接口
                }else if(userLoginRet.platform == ePlatform.PLATFORM_ID_WX){
                    // 下面是获取信息去登陆的流程
                    platform = userLoginRet.platform;
                    YSDKApi.queryUserInfo(ePlatform.WX);    // 调用用户信息查询接口
                }
                break;
            // Flags 3103 and 3101 log out, show the same real-name prompt and report onFailed(0) to
            // the pending login command, if one is registered.
            case eFlag.Login_NeedRegisterRealName:
                // Each non-success flag logs out of YSDK. The toast is posted with runOnUiThread
                // so it is shown on the UI thread whichever thread delivers this callback.
                YSDKApi.logout();
                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getMainActivity(),"您的账号没有进行实名认证，请完成实名认证后重试",Toast.LENGTH_LONG).show();
                    }
                });
                comd = getCallCommd("login");
                if(comd != null){
                    comd.getReqListener().onFailed(0);
                }
                break;
            case eFlag.Login_NotRegisterRealName:
                YSDKApi.logout();
                getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getMainActivity(),"您的账号没有进行实名认证，请完成实名认证后重试",Toast.LENGTH_LONG).show();
                    }
                });
                comd = getCallCommd("login");
                if(comd != null){
                    comd.getReqListener().onFailed(0);
                }
                break;
            // Any other failure flag logs out and fails the pending login without showing a
            // message.
            default:
                YSDKApi.logout();
                comd = getCallCommd("login");
                if(comd != null){
                    comd.getReqListener().onFailed(0);
                }
                break;
        }
    }

    //被SDK拉起
    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        Log.d("SDKManager","OnWakeupNotify called");
        Log.d("SDKManager","flag:" + wakeupRet.flag);
        Log.d("SDKManager","msg:" + wakeupRet.msg);
        Log.d("SDKManager","platform:" + wakeupRet.platform);

        // The wakeup platform replaces the stored one only after a QQ or WX login was recorded;
        // for example, platform set to the QQ id by login becomes the WX id after a WX wakeup, but
        // while platform is still 0 it stays 0.
        if(platform == ePlatform.PLATFORM_ID_QQ || platform == ePlatform.PLATFORM_ID_WX){
            platform = wakeupRet.platform;
        }

        // Every branch of this chain only logs; none of them changes login state or notifies a
        // command.
        if(wakeupRet.flag == eFlag.Succ || eFlag.Wakeup_NeedUserSelectAccount == wakeupRet.flag ){
            //游戏做相应的处理
            Log.d("SDKManager","login success flag:" + wakeupRet.flag);
        }else if(wakeupRet.flag == eFlag.Wakeup_NeedUserSelectAccount){
            Log.d("SDKManager","diff account");
            //提示用户帐号不一致
        }
        else if(wakeupRet.flag == eFlag.Wakeup_NeedUserLogin
        ){
            Log.d("SDKManager","need login");

        }
        else if(wakeupRet.flag == eFlag.Wakeup_YSDKLogining){
            Log.d("SDKManager","need Wakeup_YSDKLogining");
            //游戏做相应的处理
        }else{
            Log.d("SDKManager","logout");
        }
    }

    // region 这里开始拿用户信息
    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        // Diagnostic text built up here is logged once at the end, whichever branch runs.
        String msg = "";
        msg += "flag:" + relationRet.flag + "\n";
        msg += "msg:" + relationRet.msg + "\n";
        msg += "platform:" + relationRet.platform + "\n";

        // A non-empty persons list counts as success. The static relationRet is then set and the
        // login command continues with AutoLogin on the UI thread. Otherwise the static field is
        // cleared and the pending login command, if one is registered, gets onFailed(0).
        if(relationRet.persons != null && relationRet.persons.size() > 0){
            // This assigns the static field; the Runnable below uses the parameter, which is the
            // same object.
            this.relationRet = relationRet;
            // The "login" lookup happens when the Runnable runs on the UI thread, so a command
            // removed in the meantime is skipped through the null check.
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YsdkCallComd comd = getCallCommd("login");
                    if(comd != null){
                        comd.AutoLogin(relationRet);
                    }
                }
            });
        }else{
            //拿到这里说明信息拿到错误了
            LoganManager.logan("sdkName:" + SDK_NAME + "___" + "type:获取登陆参数失败", 1);
            msg += "relationRet.persons is bad";

            this.relationRet = null;
            YsdkCallComd comd = getCallCommd("login");
            if(comd != null){
                comd.getReqListener().onFailed(0);
            }
        }

        Log.d("SDKManager","OnRelationNotify___" + msg);
    }
    // endregion
    // endregion

    private void loadCheckPayInfo(){
        // Reads the default SharedPreferences of the main activity using the same keys that both
        // save methods write; any key not yet written gives "".
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
        checkPayUrl = preferences.getString("checkPayUrl", "");
        pay_logintype = preferences.getString("pay_logintype", "");
        pay_payToken =  preferences.getString("pay_payToken", "");
        pay_accessToken =  preferences.getString("pay_accessToken", "");
        pay_openid =  preferences.getString("pay_openid", "");
        pay_pf =  preferences.getString("pay_pf", "");
        pay_pfkey =  preferences.getString("pay_pfkey", "");
        pay_amt =  preferences.getString("pay_amt", "");
        pay_orderno =  preferences.getString("pay_orderno", "");
    }

    /**
     * Updates only the four checkout fields and leaves the login tokens alone; the int login type
     * is stored as its decimal text, so 2 becomes "2" in both the field and the preferences.
     */
    public void saveCheckPayInfo(String _checkPayUrl, int _pay_logintype, String _pay_amt, String _pay_orderno){
        checkPayUrl = _checkPayUrl;
        pay_logintype = _pay_logintype + "";
        pay_amt = _pay_amt;
        pay_orderno = _pay_orderno;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getMainActivity()).edit();

        editor.putString("checkPayUrl",_checkPayUrl);
        editor.putString("pay_logintype", _pay_logintype + "");
        editor.putString("pay_amt", _pay_amt);
        editor.putString("pay_orderno", _pay_orderno);

        // commit writes synchronously, so the values are stored by the time this method returns.
        editor.commit();
        editor.apply();
    }

    /**
     * Called on a successful login to keep the five token values in memory and in preferences, so
     * loadCheckPayInfo can restore them after a restart; the checkout fields are left unchanged.
     */
    private void saveUserInfo(String _pay_payToken, String _pay_accessToken,String _pay_openid,String _pay_pf,String _pay_pfkey){
        pay_payToken = _pay_payToken;
        pay_accessToken = _pay_accessToken;
        pay_openid = _pay_openid;
        pay_pf = _pay_pf;
        pay_pfkey = _pay_pfkey;

        Log.e("SDKManager","this.pay_openid___" + this.pay_openid);
        Log.e("SDKManager","this.pay_pf___" + this.pay_pf);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getMainActivity()).edit();

        editor.putString("pay_payToken",_pay_payToken);
        editor.putString("pay_accessToken", _pay_accessToken);
        editor.putString("pay_openid", _pay_openid);
        editor.putString("pay_pf", _pay_pf);
        editor.putString("pay_pfkey", _pay_pfkey);

        editor.commit();
        editor.apply();
    }
}
