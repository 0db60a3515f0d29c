/*
 * Turns a share request into an Android ACTION_SEND chooser covering every default activity that
 * accepts plain text or an image. exeSDKFun passes the share function to shareToWeiChat, which
 * registers this command with the owning ShareSDK under "share" and then picks the link or image
 * route. For images, the picture is decoded from disk or assets, rewritten as a JPEG in app
 * storage and handed out as a FileProvider uri. Before the chooser starts, the SDK's start-share
 * flag is set so ShareSDK can answer on resume.
 */
package com.brivelor.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lorviLor.sdk.SDKManager;
import com.lorviLor.sdk.SDKSup;
import com.lorviLor.sdk.bean.SDKBean;
import com.lorviLor.sdk.bean.SDKShareBean;
import com.lorviLor.sdk.callCommand.CallSDKCommandBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Share command: builds an ACTION_SEND chooser for a link or an image. Success is reported later
 * by ShareSDK when the activity resumes, failure when the image cannot be saved or the chooser
 * cannot start.
 */
public class ShareCallComd extends CallSDKCommandBase {
	public ShareCallComd(SDKSup sup) {
		super(sup);
	}

	private ShareSDK getShareSdk() {
		return (ShareSDK)getSdk();
	}
	
	/**
	 * Returns true for every function id; ids other than share do nothing.
	 */
	@Override
	public boolean exeSDKFun(int funcId, SDKBean sdkArg) {
		// 3 is the share function id
		if(funcId == SDKManager.SDKCOMND_TYPE_SHARE){
			shareToWeiChat((SDKShareBean)sdkArg);
		}
		return true;
	}
	
	private void shareToWeiChat(SDKShareBean shareBean){
		// The fixed key means a new request replaces the earlier command, so the resume callback
		// reaches the listener of the latest share.
		getShareSdk().regCallCommd("share", this);
		// Type 1 shares an image; 0 and any other value share the link.
		switch(shareBean.getShareType()){
		case 0:
			shareToWeiChatUrl("链接分享", shareBean.getLink());
			break;
		case 1:
			shareToWeiChatImage("图片分享", shareBean.getPicPath());
			break;
		default:
			shareToWeiChatUrl("链接分享", shareBean.getLink());
			break;
		}
	}

	private void shareToWeiChatUrl(String title, String url){
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.setType("text/plain");
		
		PackageManager packageManager = getMainActivity().getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT; if none match,
		// nothing starts and no listener is called.
		List<ResolveInfo>  resolveInfo = packageManager.queryIntentActivities(share_intent,PackageManager.MATCH_DEFAULT_ONLY);
		if(!resolveInfo.isEmpty()){
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			// Builds one explicit intent per matching activity, pinned by package and class name,
			// with the url as text and the title as subject.
			for(ResolveInfo info : resolveInfo){
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/plain");
				ActivityInfo activityInfo = info.activityInfo;
					targeted.putExtra(Intent.EXTRA_TEXT, url);
					targeted.putExtra(Intent.EXTRA_SUBJECT, title);
					targeted.setPackage(activityInfo.packageName);
					
					targeted.setClassName(activityInfo.packageName, info.activityInfo.name);
					targetedShareIntents.add(targeted);
			}
			// The first targeted intent becomes the chooser's main target and the rest go in as
			// initial intents; with three matches, one is the target and two are extras.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"选择分享");
			if(chooserIntent==null){
				return;
			}
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,targetedShareIntents.toArray(new Parcelable[]{}));
			try{
			    // Setting the flag before startActivity lets ShareSDK see it on the next resume;
			    // clearing it on failure keeps a failed start from being reported as success.
			    getShareSdk().setStartShare(true);
			    getMainActivity().startActivity(chooserIntent);
			}catch (ActivityNotFoundException ex) {
				getShareSdk().setStartShare(false);
				Log.e("SDKManager", "找不到该分享应用组件");
				getReqListener().onFailed(0);
			}
		}
    }

	private void shareToWeiChatImage(String title, String imgPath) {
		// A null uri (empty path, undecodable image or write failure) ends the share as failed.
		Uri uri = saveImageToGallery(imgPath);
		if (uri == null) {
			Log.e("SDKManager", "share fail, uri is null~~~~~");
			getReqListener().onFailed(0);
			return;
		}
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.setType("image/*");
		PackageManager packageManager = getMainActivity().getPackageManager();
		List<ResolveInfo>  resolveInfo = packageManager.queryIntentActivities(share_intent,PackageManager.MATCH_DEFAULT_ONLY);
		if(!resolveInfo.isEmpty()){
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for(ResolveInfo info : resolveInfo){
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("image/*");
				ActivityInfo activityInfo = info.activityInfo;
					targeted.putExtra(Intent.EXTRA_STREAM, uri);
					targeted.putExtra(Intent.EXTRA_SUBJECT, title);
					targeted.setPackage(activityInfo.packageName);
					
					targeted.setClassName(activityInfo.packageName, info.activityInfo.name);
					targetedShareIntents.add(targeted);
			}
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"选择分享");
			if(chooserIntent==null){
				return;
			}
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,targetedShareIntents.toArray(new Parcelable[]{}));
			try{
			    getShareSdk().setStartShare(true);
			    getMainActivity().startActivity(chooserIntent);
			}catch (ActivityNotFoundException ex) {
				getShareSdk().setStartShare(false);
				Log.e("SDKManager", "找不到该分享应用组件");
				getReqListener().onFailed(0);
			}
		}
	}
	
	private Uri saveImageToGallery(String path) {
		// Supplies a default Share folder under DCIM to the overload.
		return saveImageToGallery(path, Environment.DIRECTORY_DCIM + File.separator + "Share");
	}
	
	private Uri saveImageToGallery(String path, String subFolder) {
		if(path==null||"".equals(path)){
			Log.e("SDKManager", "picPath is null!");
			return null;
		}
        Uri uri = null;
        Bitmap bmp = null;
		File file = new File(path);
		// A path that exists on disk is decoded directly; otherwise it is read as an asset name,
		// and an IOException leaves bmp null.
		if(file.exists()){
			bmp = BitmapFactory.decodeFile(path);
		}
		else{
			// not a file on disk, try loading it from the assets
			try {
				InputStream in = SDKManager.getInstance().getMainActivity().getAssets().open(path);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bmp != null) {
			uri = saveImageToPath(SDKManager.getInstance().getMainActivity(), bmp, subFolder);
		}else{
			Log.e("SDKManager", "bmp is null!!!");
		}
		return uri;
	}
	
	private Uri saveImageToPath(Context context, Bitmap bmp, String subFolder) {
		// The image always goes to share.jpg in the "unknown" external files directory, so each
		// image share overwrites the last one.
		File appDir = context.getExternalFilesDir("unknown");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		File file = new File(appDir, "share.jpg");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// JPEG at quality 60 trades size for detail.
			bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();
			
			// The authority is the package name plus ".fileprovider" and must match a FileProvider
			// declared for the app.
			return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".fileprovider", file);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("SDKManager", "save image fail!");
		}
		// A null result makes shareToWeiChatImage report failure through onFailed(0).
		return null;
	}
}
