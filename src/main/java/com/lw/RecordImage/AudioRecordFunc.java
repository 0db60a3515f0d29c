/*
 * Records microphone audio as 16-bit mono PCM at 8000 Hz into a raw file and reports loudness
 * while recording. One shared instance holds the AudioRecord: startRecordAndFile starts it and
 * hands reading to a worker thread, and stopRecordAndFile or stopListening clear mIsRecording and
 * release it, which ends the worker's loop and closes the file. The worker calls the
 * SpeechListener with volume updates and onSpeechOver(0) without a null check, so
 * setSpeechListener must come before any start. Two private methods can prefix a raw file with a
 * 44-byte WAV header.
 */
package com.lw.RecordImage;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.lorviLor.sdk.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecordFunc {

	private static AudioRecordFunc mInstance;
	/**
	 * Volatile because the worker compares it on every loop pass with the recorder it started
	 * with, while close() on another thread sets it to null.
	 */
	private volatile AudioRecord audioRecord;
	private int bufferSizeInBytes = 0;
	private String AudioName = "";
	private String NewAudioName = "";
	/**
	 * Set true only after startRecording succeeds and false in close(); the worker loops while it
	 * is true, and a second start is refused.
	 */
	public volatile boolean mIsRecording = false;
	SpeechListener speechListener;
	private AudioRecordFunc() {

	}

	public void setSpeechListener(SpeechListener callBack) {
		speechListener = callBack;
	}

	public static synchronized AudioRecordFunc getInstance() {
		if (mInstance == null)
			mInstance = new AudioRecordFunc();
		return mInstance;
	}

	public void record(String name, boolean isAppend) {

		startRecordAndFile(name, "");

	}

	/**
	 * Returns an ErrorCode value: E_NOSDCARD without external storage, E_STATE_RECODING while
	 * recording, E_UNKOWN if the recorder cannot start, else SUCCESS. AudioName is replaced before
	 * these checks, so even a refused call changes getRawFilePath().
	 */
	public int startRecordAndFile(String name, String newname) {
		AudioName = name;
		// 判断是否有外部存储设备sdcard

		if (AudioFileFunc.isSdcardExit()) {
			if (mIsRecording) {
				return ErrorCode.E_STATE_RECODING;
			} else {
				if (audioRecord == null)
					creatAudioRecord();
				try {
					audioRecord.startRecording();
				} catch (IllegalStateException e) {
					// The failed recorder is dropped so the next call builds a new one, and the
					// permission toast is posted to the UI thread because a Toast must be shown
					// there.
					audioRecord.release();
					audioRecord = null;
					SDKManager.getInstance().getMainActivity()
							.runOnUiThread(new Runnable() {
								

								@Override
								public void run() {
									Toast.makeText(SDKManager.getInstance().getMainActivity(), "请打开麦克风权限!!", Toast.LENGTH_SHORT).show();
								}
							});
					
					Log.e("SDKManager", "audioRecord error:", e);
					return ErrorCode.E_UNKOWN;
				}
				
				mIsRecording = true;

				// 进入录音等待中的状态
				// 开一个线程录音
				new Thread(new AudioRecordThread()).start();

				return ErrorCode.SUCCESS;
			}
		} else {
			return ErrorCode.E_NOSDCARD;
		}
	}

	public void stopRecordAndFile() {
		close();
	}

	public String getWavFilePath() {
		return NewAudioName;
	}

	public String getRawFilePath() {

		return AudioName;
	}

	/**
	 * Clearing mIsRecording first ends the worker loop; stop and release errors are only logged,
	 * and the field is nulled regardless so the next start builds a fresh recorder.
	 */
	private void close() {
		if (audioRecord != null) {
			System.out.println("stopRecord");
			mIsRecording = false;
			try {
				audioRecord.stop();
				audioRecord.release();
			}catch (Exception e) {
				Log.e("SDKManager", "audioRecord error:", e);
			}
			
			audioRecord = null;
			
		}
	}

	/**
	 * Sizes the buffer with the minimum the platform reports for 8000 Hz mono 16-bit input; the
	 * size is kept for the worker's read array.
	 */
	private void creatAudioRecord() {
		// 获得缓冲区字节大小
		bufferSizeInBytes = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// 创建AudioRecord对象
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
	}

	class AudioRecordThread implements Runnable {
		public void run() {
			writeDateTOFile();// 往文件中写入裸数据
			
			speechListener.onSpeechOver(0);
		}
	}

	private void writeDateTOFile() {
		short[] bufferread = new short[bufferSizeInBytes];
		RawSamples raw = null;
		int readsize = 0;
		try {
			File file = new File(AudioName);
			if (file.exists()) {
				file.delete();
			}
			raw = new RawSamples(new File(AudioName));
			raw.open(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The loop reads the recorder it started with: close() sets audioRecord to null from
		// another thread, and a new start replaces it.
		AudioRecord record = audioRecord;
		while (mIsRecording && record == audioRecord) {
			readsize = record.read(bufferread, 0, bufferSizeInBytes);
			if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
				// raw is null when the file could not be opened; reads then go on until stop, but
				// nothing is saved and no volume is reported.
				if (raw != null) {
					raw.write(bufferread, readsize);
					calculateVolume(bufferread, 0, readsize);
				}
			}
		}

		if (raw != null)
			raw.close();
	}

	/* Reports the input level as a percentage of a 70 dB range */
	private void calculateVolume(short[] buffer, int offset, int count) {
		// Example: getDB gives -35, so (-35 + 70) * 100 / 70 = 50; -70 maps to 0 and 0 to 100, and
		// integer division truncates, so -20 gives 5000 / 70 = 71.
		int db = (int) RawSamples.getDB(buffer, offset, count);
		db += 70;
		db *= 100;
		db /= 70;
		speechListener.onSpeechVolumeChanged(db);

	}


	private void copyWaveFile(String inFilename, String outFilename) {
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = 8000;
		int channels = 1;
		// 16 bits * 8000 samples * 1 channel / 8 = 16000 bytes per second.
		long byteRate = 16 * longSampleRate * channels / 8;
		byte[] data = new byte[bufferSizeInBytes];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			totalAudioLen = in.getChannel().size();
			// The RIFF size counts everything after the first 8 header bytes, so it is the data
			// length plus 36; 16000 bytes of audio give 16036.
			totalDataLen = totalAudioLen + 36;
			WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels,
					byteRate);
			int len;
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 任何一种文件在头部添加相应的头文件才能够确定的表示这种文件的格式，
	 * waveheader是wave文件的头文件
	 */
	private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen,
			long longSampleRate, int channels, long byteRate) throws IOException {
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// Multi-byte fields are little-endian, low byte first: 8000 Hz is written as 0x40, 0x1F,
		// 0, 0.
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// 'fmt '
		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		// Size 16 of the fmt chunk, then format tag 1 for PCM.
		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1;// PCM编码
		header[21] = 0;
		header[22] = (byte) channels;// 单双声道
		header[23] = 0;
		header[24] = (byte) (longSampleRate & 0xff);// 采样率
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 每采样点占用字节
		header[32] = (byte) (channels * 16 / 8);
		header[33] = 0;
		// 每个采样点的位数
		header[34] = 16;
		header[35] = 0;
		// 数据
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		out.write(header, 0, 44);
	}

	public void stopListening() {
		this.stopRecordAndFile();
	}

}
