/*
 * Stand-in for the Cocos2d-x engine's GL view: an unrendered GLSurfaceView that keeps the
 * multi-touch setting.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private boolean mMultipleTouchEnabled = true;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
		mMultipleTouchEnabled = multipleTouchEnabled;
	}

	public boolean isMultipleTouchEnabled() {
		return mMultipleTouchEnabled;
	}
}
