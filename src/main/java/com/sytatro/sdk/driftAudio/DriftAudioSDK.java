/*
 * Plugs voice recording and playback into an SDK framework under the name "DriftAudio". initSDK
 * builds a GameVoiceManager with this object as its RecordListener, so it must run before any
 * voice command. Commands arrive through the one command object from createCallCommand, pass
 * through exeSDKFun to commandVoice, and drive the manager; listener events go back as JSON
 * through onCallBack_ to the command's request listener.
 */
package com.sytatro.sdk.driftAudio;

import android.util.Log;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;
import com.lorviLor.sdk.tools.JSONHelper;
import com.lw.RecordImage.GameVoiceManager;
import com.lw.RecordImage.RecordListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DriftAudioSDK extends SDKSup implements RecordListener {
	public static String SDK_NAME = "DriftAudio";
	
	private GameVoiceManager manager_ = null;
	
	
	private static final String fileUrl = "http://sound-host.example/download/wangpan/wangpan.php";

	public DriftAudioSDK(){
		super();
		setSdkName(SDK_NAME);
		
	}
	

	@Override
	public boolean initSDK() {
		manager_ = new GameVoiceManager(getMainActivity(), this);
		// The file server address can be overridden with the system property driftAudio.fileUrl.
		manager_.SetParams(System.getProperty("driftAudio.fileUrl", fileUrl), "");


		
		return true;
	}


	private CallSDKCommandBase callComd_ = null;

	@Override
	public CallSDKCommandBase createCallCommand() {
		// Built once and cached, so getReqListener() below always refers to the same command
		// object.
		if (callComd_ == null) {
			callComd_ = new CallSDKCommandBase(this) {
				@Override
				public boolean exeSDKFun(int commandType, SDKBean executorBean) {
					return DriftAudioSDK.this.exeSDKFun(commandType, executorBean);
				}
			};
		}
		return callComd_;
	}
	
	@Override
	public boolean exeSDKFun(int command, SDKBean sdkBean) { 

		switch (command) {
		case SDKManager.SDKCOMND_TYPE_VOICE: // voice control
			commandVoice(sdkBean);
			break;
		}

		// Returns false for every command; commandVoice reports its outcome through the request
		// listener.
		return false;
	}
	
	public boolean commandVoice(SDKBean sdkBean) {
		int opt = -1;
		HashMap<String, String> params = sdkBean.getParam(); 
		String command = params.get("command");
		// A missing "command" parameter makes this string switch throw NullPointerException; an
		// unknown value leaves opt at -1, so nothing runs but onSuccess is still reported.
		switch (command) {
		case "start":
			opt = 0;
			break;
		case "stop":
			opt = 1;
			break;
		case "cancel":
			opt = 2;
			break;
		case "play":
			opt = 3;
			break;
		}
		switch (opt) {
		case 0:
			startVoice();

			break;
		case 1:
			stopVoice();

			break;
		case 2:
			cancelVoice();
			
			break;
		case 3:
			playVoice(params);			
			break;
		}

		createCallCommand().getReqListener().onSuccess();

		return true;
	}
	
	private boolean playVoice(HashMap<String, String> params) {
		String strURL = params.get("url");
		int index = 1;
		
		String tag_ = params.get("tag");
		if (tag_ != null) {
			// tag selects the playback index, 1 when absent; a non-numeric tag throws
			// NumberFormatException.
			index = Integer.parseInt(tag_);
		}
		
		manager_.startPlayingWithIndex(index, strURL);
		return true;
	}

	private boolean startVoice() {
		// Any current recording is cancelled before a new one starts at index 1.
		manager_.cancelRecordingVoice();
		manager_.startRecordWithIndex(1,false); 
		return true;
	}
	
	private boolean stopVoice() {
		manager_.stopRecording();
		return true;
	}
	
	private boolean cancelVoice() {
		manager_.cancelRecordingVoice();
		return true;
	}

	
	
	private void onCallBack_(String callType, boolean flag, String obj) {

		// obj must be a JSON object string; callType is added so the receiver can tell events
		// apart, then it is mapped to AudioUpLoadData and sent with code 0. Malformed JSON is
		// logged and the event dropped.
		try{
			JSONObject json = new JSONObject(obj);
			json.put("callType", callType);
			AudioUpLoadData data = JSONHelper.parseObject(json, AudioUpLoadData.class);
			
			createCallCommand().getReqListener().onCall(0, data.toString());
		}
		catch(JSONException e){
			Log.e("SDKManager", "DriftAudioSDK onCallBack_ error, the jsonData error;", e);
		}
	}
	
	/**
	 * Each callback below forwards its own method name as callType; the flag argument is not part
	 * of what is sent.
	 */
	@Override
	public void onReceiveVoiceText(boolean flag, String obj) {
				
		onCallBack_("onReceiveVoiceText",flag,obj);
				
	}

	@Override
	public void recordingUploadEnd(boolean flag, String obj) {
		onCallBack_("recordingUploadEnd",flag,obj);		
	}

	@Override
	public void recordingVoiceDownloadBegin(boolean flag, String obj) {
		
		onCallBack_("recordingVoiceDownloadBegin",flag,obj);			 
		
	}

	@Override
	public void recordingVoiceDownloadEnd(boolean flag, String obj) {
		

		onCallBack_("recordingVoiceDownloadEnd",flag,obj);	
	}

	@Override
	public void recordingVoiceOnVolume(boolean flag, String obj) {

		onCallBack_("recordingVoiceOnVolume",flag,obj);
		
	}

	@Override
	public void recordingPlayVoiceOnStop(boolean flag, String obj) {	

		onCallBack_("recordingPlayVoiceOnStop",flag,obj);	

	}

	@Override
	public void onSpeechVolumeChanged(boolean flag, String obj) {
		onCallBack_("onSpeechVolumeChanged",flag,obj);
	}

	@Override
	public void onStartPlay(boolean flag, String obj) {
		onCallBack_("onStartPlay",flag,obj);	
	}

	@Override
	public void recordingVoiceStop(boolean flag, String obj) {
		
		onCallBack_("recordingVoiceStop",flag,obj);	

	}

	


	
	
	
	
}
