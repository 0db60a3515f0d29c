/*
 * Replacement for Logan's configuration: the folder of the day files and their size limit. The
 * cache path and the encryption key and IV are taken and not used: this Logan writes plain lines.
 */
package com.dianping.logan;

public class LoganConfig {
	String mPath;
	long mMaxFile;

	public static final class Builder {
		private final LoganConfig config = new LoganConfig();

		public Builder setCachePath(String cachePath) {
			return this;
		}

		public Builder setPath(String path) {
			config.mPath = path;
			return this;
		}

		public Builder setEncryptKey16(byte[] key) {
			return this;
		}

		public Builder setEncryptIV16(byte[] iv) {
			return this;
		}

		public Builder setMaxFile(long maxFile) {
			config.mMaxFile = maxFile;
			return this;
		}

		public LoganConfig build() {
			return config;
		}
	}
}
