package com.lorviLor.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Avatar image plug-in (Lua cmd 14): the player takes a photo or picks one from the gallery; a
 * limited image is cropped and scaled to the asked size, saved as PNG, and its path goes back to
 * Lua as param.imgPath.
 */
public class MakeHeadImgTools extends SDKSup {
	public static final String SDK_NAME = "MakeHeadImgTools";
	private static final int REQUEST_CAMERA = 0x1401;
	private static final int REQUEST_GALLERY = 0x1402;

	private HashMap<String, ImgToolsCallComd> callTab_ = new HashMap<String, ImgToolsCallComd>();
	private boolean isLimit = false;
	private int imgWidth = 0;
	private int imgHeight = 0;

	public MakeHeadImgTools() {
		setSdkName(SDK_NAME);
	}

	@Override
	public boolean initSDK() {
		return true;
	}

	@Override
	public CallSDKCommandBase createCallCommand() {
		return new ImgToolsCallComd(this);
	}

	public void regCallCommd(String key, ImgToolsCallComd comd) {
		callTab_.put(key, comd);
	}

	public void showHeadImgTypeDialog(int type, boolean isLimit, int width, int height) {
		this.isLimit = isLimit;
		this.imgWidth = width;
		this.imgHeight = height;
		new AlertDialog.Builder(getMainActivity()).setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openCamera();
						} else {
							openGallery();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ImgToolsCallComd comd = callTab_.remove("img");
						if (comd != null) comd.getReqListener().onCancel(0);
					}
				}).show();
	}

	private File imgFile(String name) {
		return new File(getMainActivity().getExternalFilesDir("unknown"), name);
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getMainActivity(),
				getMainActivity().getPackageName() + ".fileprovider", imgFile("head_camera.jpg")));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		getMainActivity().startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		getMainActivity().startActivityForResult(intent, REQUEST_GALLERY);
	}

	@Override
	public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return;
		ImgToolsCallComd comd = callTab_.remove("img");
		if (comd == null) return;
		if (resultCode != Activity.RESULT_OK) {
			comd.getReqListener().onCancel(0);
			return;
		}
		try {
			Bitmap bitmap;
			if (requestCode == REQUEST_CAMERA) {
				bitmap = BitmapFactory.decodeFile(imgFile("head_camera.jpg").getPath());
			} else {
				InputStream in = getMainActivity().getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			if (isLimit) {
				// the largest centred part with the asked aspect ratio, scaled to the asked size
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				int cropW = Math.min(w, h * imgWidth / imgHeight);
				int cropH = Math.min(h, w * imgHeight / imgWidth);
				bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
				bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
			}
			File out = imgFile("head_img.png");
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			comd.callBack(out.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			comd.getReqListener().onFailed(-1);
		}
	}
}
