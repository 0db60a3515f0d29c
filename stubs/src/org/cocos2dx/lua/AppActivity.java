/*
 * Stand-in for the Cocos2d-x Lua template activity that the game's activity extends.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
