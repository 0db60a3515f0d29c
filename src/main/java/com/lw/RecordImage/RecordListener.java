package com.lw.RecordImage;

/**
 * Events of GameVoiceManager; each carries a flag (true when the step worked) and its data as a
 * JSON string.
 */
public interface RecordListener {
	void onReceiveVoiceText(boolean flag, String obj);

	void recordingUploadEnd(boolean flag, String obj);

	void recordingVoiceDownloadBegin(boolean flag, String obj);

	void recordingVoiceDownloadEnd(boolean flag, String obj);

	void recordingVoiceOnVolume(boolean flag, String obj);

	void recordingPlayVoiceOnStop(boolean flag, String obj);

	void onSpeechVolumeChanged(boolean flag, String obj);

	void onStartPlay(boolean flag, String obj);

	void recordingVoiceStop(boolean flag, String obj);
}
