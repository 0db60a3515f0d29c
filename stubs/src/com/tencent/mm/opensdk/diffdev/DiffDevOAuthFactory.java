/*
 * Stand-in for WeChat's QR login SDK (log in with WeChat on another phone). auth() makes a QR
 * image for the request, then, as if a WeChat user scanned it and confirmed, reports it scanned
 * and finishes with a login code derived from the request, which WeChat's OAuth service
 * (WXApi.accessToken) takes once. The steps arrive one by one on the main thread; stopAuth() drops
 * those not yet delivered.
 */
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXApi;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiffDevOAuthFactory {

	public static IDiffDevOAuth getDiffDevOAuth() {
		return new QrOAuth();
	}

	private static class QrOAuth implements IDiffDevOAuth {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final List<OAuthListener> listeners = new CopyOnWriteArrayList<OAuthListener>();

		@Override
		public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
				OAuthListener listener) {
			listeners.add(listener);
			String request = appId + "&" + scope + "&" + nonceStr + "&" + timeStamp + "&" + signature;
			final byte[] image = qrImage(request);
			handler.post(() -> {
				for (OAuthListener l : listeners) {
					l.onAuthGotQrcode(null, image);
				}
			});
			handler.post(() -> {
				for (OAuthListener l : listeners) {
					l.onQrcodeScanned();
				}
			});
			handler.post(() -> {
				String code = WXApi.issueCode(request);
				for (OAuthListener l : listeners) {
					l.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
				}
			});
			return true;
		}

		@Override
		public boolean stopAuth() {
			handler.removeCallbacksAndMessages(null);
			return true;
		}

		@Override
		public void removeAllListeners() {
			listeners.clear();
		}

		/** A PNG of 21x21 black and white modules, drawn from a sequence seeded by the request. */
		private static byte[] qrImage(String request) {
			int[] bits = new int[21 * 21];
			int seed = request.hashCode();
			for (int i = 0; i < bits.length; i++) {
				seed = seed * 1103515245 + 12345;
				bits[i] = (seed >>> 16 & 1) == 1 ? Color.BLACK : Color.WHITE;
			}
			Bitmap bitmap = Bitmap.createBitmap(bits, 21, 21, Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
	}
}
