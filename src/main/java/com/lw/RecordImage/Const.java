/*
 * Holds one shared constant, the app id for the voice service.
 */
package com.lw.RecordImage;

public class Const {
/**
* 科大讯飞 AppID
*/
public static final String VOICE_APP_ID = "YOUR_APP_ID";
}
