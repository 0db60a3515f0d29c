package com.lw.RecordImage;

/**
 * Events of AudioRecordFunc while it records: the input level as a percentage, and the end of the
 * recording once its file is closed.
 */
public interface SpeechListener {
	void onSpeechOver(int code);

	void onSpeechVolumeChanged(int volume);
}
