/*
 * Replacement for Logan's status callback: each operation of Logan reports its name and a code
 * (0 done, -1 failed).
 */
package com.dianping.logan;

public interface OnLoganProtocolStatus {
	void loganProtocolStatus(String cmd, int code);
}
