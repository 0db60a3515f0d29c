/*
 * Plays a raw 16-bit mono PCM file at 8000 Hz through a streaming AudioTrack on the calling
 * thread, which blocks until the whole file has been written. Each call first stops and releases
 * the previous track and closes the previous file, so only one playback object is held at a time.
 */
package com.lw.RecordImage;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.trunkbow.speextest.WaveJoin;

import java.io.IOException;
import java.io.RandomAccessFile;

/*
 * 本方法用于播放语音
 */
public class AudioTrackManage {

	private AudioTrack mAudioTrack = null;
	private RandomAccessFile mRandomAccessFile = null;

	public void audioTrackPlay(String fileName) {
		if(mAudioTrack!=null){
			mAudioTrack.stop();
			mAudioTrack.release();
		}

		
		if(mRandomAccessFile!=null)
			try {
				mRandomAccessFile.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
		try { 
			mAudioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					WaveJoin.bufferSizeInBytes,
					AudioTrack.MODE_STREAM);

			// 以下为核心播放音频代码
			mRandomAccessFile = new RandomAccessFile(
					AudioFileFunc.getFilePathByName(fileName), "r");
			mRandomAccessFile.seek(0);
			// 320 bytes are 160 samples, 20 ms of audio at 8000 Hz.
			byte[] baData = new byte[320];
			int read = -2;

			
				while ((read = mRandomAccessFile.read(baData)) != -1) {
				
					mAudioTrack.write(baData, 0, read);
					float maxVolume = AudioTrack.getMaxVolume();
					mAudioTrack.setStereoVolume(maxVolume, maxVolume);
					mAudioTrack.play();
				}
			
		} catch (Exception e) {
		}
	}
}
