package com.lw.RecordImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A file of raw 16-bit little-endian PCM samples, written from the position given to open.
 */
public class RawSamples {
	private File file;
	private OutputStream out = null;

	public RawSamples(File file) {
		this.file = file;
	}

	public void open(long offset) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(offset * 2);
		raf.close();
		out = new BufferedOutputStream(new FileOutputStream(file, true));
	}

	public void write(short[] buffer, int count) {
		byte[] bytes = new byte[count * 2];
		for (int i = 0; i < count; i++) {
			bytes[i * 2] = (byte) (buffer[i] & 0xff);
			bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
		}
		try {
			out.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* Level of the samples in dB below full scale (0 is the loudest) */
	public static double getDB(short[] buffer, int offset, int count) {
		double sum = 0;
		for (int i = offset; i < offset + count; i++) {
			sum += (double) buffer[i] * buffer[i];
		}
		double rms = count > 0 ? Math.sqrt(sum / count) : 0;
		return 20 * Math.log10(Math.max(rms, 1) / 32767);
	}
}
