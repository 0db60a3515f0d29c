/*
 * Replacement for Logan's upload callback: the HTTP status of the upload (-1 when nothing was
 * sent) and the server's answer.
 */
package com.dianping.logan;

public interface SendLogCallback {
	void onLogSendCompleted(int statusCode, byte[] data);
}
