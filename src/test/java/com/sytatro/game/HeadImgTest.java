package com.sytatro.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lorviLor.sdk.SDKManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HeadImgTest extends GameTestBase {

	/** Sends Lua's cmd 14 and picks the dialog's item (0 camera, 1 gallery); returns the intent started. */
	private Intent pick(int handler, int item) throws Exception {
		launch();
		// isLimit 1 asks for a crop to 40×20.
		SDKManager.sendSDKComnd("{\"comndType\":14,\"sdkName\":\"MakeHeadImgTools\",\"isLimit\":1,\"imgWidth\":40,\"imgHeight\":20}", handler);
		idle();
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		shadowOf(items).performItemClick(item);
		idle();
		// The intent the dialog's choice started for a result.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private static void writeImage(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality 100 is ignored.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void galleryImageIsCroppedToTheAskedSizeAndItsPathSentToLua() throws Exception {
		Intent picker = pick(201, 1);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		File picked = new File(activity.getCacheDir(), "picked.png");
		// A 100×100 image must come back as 40×20.
		writeImage(picked, 100, 100);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		JSONObject result = lastLua(201);
		assertEquals(1, result.getInt("resultCode"));
		Bitmap saved = BitmapFactory.decodeFile(result.getJSONObject("param").getString("imgPath"));
		assertEquals(40, saved.getWidth());
		assertEquals(20, saved.getHeight());
	}

	@Test
	public void cameraPhotoGoesThroughTheFileProvider() throws Exception {
		Intent camera = pick(202, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The authority must match the declared FileProvider, or the camera's URI can't be served.
		assertEquals("com.sytatro.game.fileprovider", output.getAuthority());
		// The camera writes to the EXTRA_OUTPUT file; the test writes it there itself, so the
		// result carries no data.
		writeImage(new File(activity.getExternalFilesDir("unknown"), "head_camera.jpg"), 30, 60);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, lastLua(202).getInt("resultCode"));
	}

	@Test
	public void cancelledPickerIsACancelForLua() throws Exception {
		Intent picker = pick(203, 1);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(2, lastLua(203).getInt("resultCode"));
	}
}
