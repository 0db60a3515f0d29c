/*
 * Stand-in for the speex test library's WaveJoin: only the play buffer size that AudioTrackManage
 * reads, the system's minimum for 8 kHz mono 16-bit PCM.
 */
package com.trunkbow.speextest;

import android.media.AudioFormat;
import android.media.AudioTrack;

public class WaveJoin {
	public static int bufferSizeInBytes = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT);
}
