/*
 * Forwards each lifecycle callback of the Cocos2dx Lua activity to the SDKManager singleton,
 * calling the superclass first in each. onCreate wires up the message handler, the main activity,
 * a listener that runs SDK work on the GL thread and a sound listener. It then turns a VIEW launch
 * intent into JSON start-up data before asking the SDK to register and initialise. The screen is
 * kept on, and a full wake lock is held between onResume and onPause.
 */
package com.sytatro.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.sdkassert.GameAssert;
import com.lorviLor.sdk.tools.MakeHeadImgTools;

import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends AppActivity{

    /**
     * Set true in onPause and false in onResume.
     */
    public Boolean isInPause = false;
    /**
     * Created in onCreate, acquired in each onResume and released in each onPause; errors from
     * either call are caught and ignored.
     */
    private PowerManager.WakeLock wakeLock = null;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getGLSurfaceView().setMultipleTouchEnabled(false);
        // Lets main-thread disk and network calls run without StrictMode penalties.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        GameAssert.initSDKPar();
        SDKManager.getInstance().setHandler(new GameHandler());
        SDKManager.getInstance().setMainActivity(this);
        SDKManager.getInstance().setThreadListener(new SDKManager.HelperThreadListener() {
            @Override
            public void runThread(Runnable runnable){
                // Queues SDK callbacks onto the Cocos2dx GL thread instead of running them on the
                // caller's thread.
                runOnGLThread(runnable);
            }
        });

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置常亮
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);// 获取电源管理器对象
        // Only created here; it is first acquired in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "RALDETIA_LOCK");// 获取PowerManager.WakeLock对象，最后的是调试用的Tag

        SDKManager.getInstance().setMainActivity(this);
        SDKManager.getInstance().activityOnCreate();
        SDKManager.getInstance().setSoundManagerListener(new SDKManager.SoundManagerListener() {
            // Holds the music volume to restore, captured when the listener is built and refreshed
            // on each stop.
            float musicVolume_ = Cocos2dxHelper.getBackgroundMusicVolume();
            boolean isStopSound_ = false;
            @Override
            public void stopAllSound() {
                // The flag makes repeated calls no-ops. For example, at volume 0.8 a first stop
                // saves 0.8 and sets 0. A second stop returns early rather than saving 0, so
                // resume restores 0.8.
                if(isStopSound_) return;
                isStopSound_ = true;
                musicVolume_ = Cocos2dxHelper.getBackgroundMusicVolume();
                Cocos2dxHelper.setBackgroundMusicVolume(0);
                Cocos2dxHelper.stopAllEffects();
            }

            @Override
            public void resumeAllSound() {
                if(!isStopSound_) return;
                isStopSound_ = false;
                Cocos2dxHelper.resumeAllEffects();
                Cocos2dxHelper.setBackgroundMusicVolume(musicVolume_);
            }
        });

        // The shortcut data is passed to setStartUpData after the URL data, so when both exist it
        // is the later call.
        checkOpenUrlPar();
        checkShortcutMsg();

        // Runs last, so that the handler, activity, thread and sound listeners are all set before
        // the SDK starts.
        SDKManager.getInstance().regAndInitSDK(new MakeHeadImgTools());

    }


    @SuppressLint("NewApi")
    private void checkShortcutMsg(){
        Intent intent = getIntent();
        String action = intent.getAction();
        // Applies only to VIEW launches that carry a "shortcutMsg" extra, sending
        // {"dataType":"shortcut","shortcutMsg":...} as the start-up data.
        if(Intent.ACTION_VIEW.equals(action)){
            String shortcutMsg = intent.getStringExtra("shortcutMsg");
            if(shortcutMsg != null){
                JSONObject paramJsonObj = new JSONObject();
                try {
                    paramJsonObj.put("dataType", "shortcut");
                    paramJsonObj.put("shortcutMsg", shortcutMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("SDKManager","checkShortcutMsg:"+paramJsonObj.toString());
                SDKManager.getInstance().setStartUpData(paramJsonObj.toString());
            }
        }

    }

    @SuppressLint("NewApi")
    private void checkOpenUrlPar(){
        Intent intent = getIntent();
        String action = intent.getAction();
        // For a VIEW launch with a data URI, each query parameter name is mapped to its first
        // value in a JSON object. A URI without parameters still sends "{}".
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            if (uri!=null){
                Set<String> keys = uri.getQueryParameterNames();
                JSONObject paramJsonObj = new JSONObject();
                try {
                    for (String key: keys){
                        String data = uri.getQueryParameter(key);
                        paramJsonObj.put(key, data);
                        Log.d("URL  print____",  "name is " + key + "   value...." + data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKManager.getInstance().setStartUpData(paramJsonObj.toString());
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isInPause){

        }
        isInPause = false;
        SDKManager.getInstance().activityOnResume();
        try {
            // Wake locks are reference-counted by default, so each acquire here is matched by the
            // release in onPause.
            wakeLock.acquire();
        }catch (Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInPause = true;
        SDKManager.getInstance().activityOnPause();
        try {
            wakeLock.release();
        }catch (Exception e){}
    }

    @Override
    public void onStart(){
        super.onStart();
        SDKManager.getInstance().activityOnStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().activityOnDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().activityOnStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().activityOnActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().activityOnRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        SDKManager.getInstance().activityOnonBackKeyPressed();
    }
}
