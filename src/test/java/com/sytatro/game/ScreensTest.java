package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorviLor.custom.toast.T;
import com.lorviLor.sdk.WebView.WebActivity;
import com.lorviLor.sdk.tools.UtilTools;
import com.lorviLor.sdkmain.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Dialogs, toasts, the loading dialog and the web screens that UtilTools opens over the game
 * activity.
 */
public class ScreensTest extends GameTestBase {

	@Test
	public void privacyDialogAgreeIsRememberedAndNotAskedAgain() throws Exception {
		launch();
		UtilTools.showProtocolDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.clause_submit).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("agree", PreferenceManager.getDefaultSharedPreferences(activity).getString("protocolDialog", ""));
		// This clears the latest dialog. A null afterwards then proves the second call showed
		// nothing, rather than finding the first dialog again.
		ShadowDialog.reset();
		UtilTools.showProtocolDialog();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void privacyDialogDisagreeAsksToExit() throws Exception {
		launch();
		UtilTools.showProtocolDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.clause_cancel).performClick();
		// Cancel leaves the privacy dialog up and opens a confirm alert over it. No answer is
		// saved, so the dialog will be asked again.
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("protocolDialog", ""));
	}

	@Test
	public void errorToastShowsItsText() throws Exception {
		launch();
		T.showAnimErrorToast(activity, "下单失败！");
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName);
		assertEquals("下单失败！", text.getText().toString());
	}

	@Test
	public void loadingDialogShowsWhileTheRequestRuns() throws Exception {
		// Port 0 lets the system pick a free port. The request URL is built from the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("got " + exchange.getRequestURI().getQuery()).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			launch();
			final String[] got = { null };
			final CountDownLatch done = new CountDownLatch(1);
			UtilTools.sendHttpRequest(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/q?a=1", "加载中",
					new UtilTools.HttpResponseCallback() {
						public void success(byte[] data) {
							got[0] = new String(data);
							done.countDown();
						}
						public void failed(int code) {
							got[0] = "failed " + code;
							done.countDown();
						}
					});
			// Read right after the call returns: the dialog must already be showing while the
			// request is still running.
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// The answer comes back on another thread. Idling the main looper until the latch
			// drops lets the callback and the dismiss run.
			idleUntil(() -> done.getCount() == 0);
			assertEquals("got a=1", got[0]);
			assertFalse(loading.isShowing());
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void webViewOpensTheUrlWithItsTitle() throws Exception {
		launch();
		// Nothing is fetched from port 1. Only the URL handed to the WebView is read back.
		UtilTools.openWebView("http://127.0.0.1:1/help", "帮助");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is only recorded, not run, so the activity is built from it here.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("帮助", web.getTitle().toString());
		WebView view = (WebView) shadowOf(web).getContentView();
		assertEquals("http://127.0.0.1:1/help", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void browserOpensTheUrl() throws Exception {
		launch();
		UtilTools.openBrower("http://127.0.0.1:1/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:1/news"), intent.getData());
	}
}
