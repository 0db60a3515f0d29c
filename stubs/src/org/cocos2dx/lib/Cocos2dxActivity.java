/*
 * Stand-in for the Cocos2d-x engine's activity: loads the engine's native library, shows the GL
 * view and runs the GL thread that runOnGLThread posts to. The back key goes to onBackKeyPressed.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sContext = null;
	private Cocos2dxGLSurfaceView mGLSurfaceView = null;
	private HandlerThread mGLThread = null;
	private Handler mGLHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dlua");
		sContext = this;
		mGLThread = new HandlerThread("GLThread");
		mGLThread.start();
		mGLHandler = new Handler(mGLThread.getLooper());
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	/**
	 * Posts to its own HandlerThread, whereas Cocos2d-x queues the runnable on the GL view.
	 */
	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onBackPressed() {
		onBackKeyPressed();
	}

	protected void onBackKeyPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGLThread.quitSafely();
	}
}
