/*
 * Loads remote images for the ad view with two cache levels. The first is a memory map from URL to
 * soft references of decoded bitmaps; the second is files in the app cache directory named by a
 * hash of the URL. getBitmap checks memory first, then the file, downloading it if absent, and
 * decodes it; load runs that work in an ImageLoadTask.
 */
package com.tencent.ysdk.module.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.libware.crypto.HashUtil;
import com.tencent.ysdk.libware.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	
	/*
	 * 内存缓存
	 * */
	private static ConcurrentHashMap cache = new ConcurrentHashMap();
	
	/*
	 * 将图片文件转为Bitmap
	 * */
	private static Bitmap toBitmap(File imgFile){
		Bitmap bitmap = null;
    	if(imgFile == null){
    		return bitmap;
    	}
    	 
    	bitmap = decodeFile(imgFile);

    	return bitmap;
    }
	
	/*
	 * 图片加载， 异步
	 * */
	public static void load(String url, ImageView view, ImageLoadCallback callback){
		// A null or empty URL fails at once, without starting a task.
		if(TextUtils.isEmpty(url)){
			Logger.info("Image url is empty");
			if(callback != null)
			 callback.onFailure();
			
			return;
		}
		
		ImageLoadTask task = new ImageLoadTask(view, callback, url);
    	task.execute(new Object[0]);
	}
	 
	private static Bitmap decodeFile(File file){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
	/*
	 * 下载远程图片到缓存目录
	 * */
	private static File downloadToCache(String url){
			String fileName = HashUtil.hash(url);
			File folderFile = AppContext.getInstance().getContext().getCacheDir();
	        File imageFile = new File(folderFile.toString(),fileName);  
			 
	        // An existing file is returned without checking its content; getBitmap deletes it if
	        // it does not decode.
	        if(imageFile.exists()){
	            return imageFile;  
	        }
	        try
	        {
	            imageFile.createNewFile();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	            return null;
	        }
	        /* 开始下载图片*/
	        try
	        {
	        	URL imgUrl = new URL(url);  
	    		URLConnection conn = imgUrl.openConnection();  
	    		int readBytes;
	    		byte[] buffer = new byte[1024];
	    		try (InputStream inputStream = conn.getInputStream();
	    				OutputStream outputStream = new FileOutputStream(imageFile))
	    		{
	    			// Copies in 1024-byte chunks until read returns -1. Both streams close on
	    			// exit, also when an exception is thrown.
	    			while((readBytes = inputStream.read(buffer)) !=-1)
	    			{
	    				outputStream.write(buffer, 0, readBytes);
	    			}
	    		}
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            // 下载失败时删除未完成的缓存文件
	            imageFile.delete();
	            return null;
	        }

	        return imageFile;
	}

    static Bitmap getBitmap(String url) {
    	SoftReference<Bitmap> cacheValue = (SoftReference)cache.get(url);

        Bitmap bitmap = null;
       
        if(cacheValue != null)
        	bitmap = cacheValue.get();
        
    	// A missing entry and a cleared soft reference both lead to the disk and network path.
    	if(bitmap == null){
    		 File img = downloadToCache(url);
    		 bitmap = toBitmap(img);
    		 
    		 // Only successful decodes enter the memory cache, so a failure never shadows a later
    		 // retry.
    		 if(bitmap != null){
                cache.put(url, new SoftReference<Bitmap>(bitmap));
             } else if (img != null) {
                // a cached file that doesn't decode, e.g. cut off when the process died, is fetched again next time
                img.delete();
             }
    	 }

        return bitmap;
    }
    
    /*
     * 图片加载回调接口 
     * */ 
    public interface ImageLoadCallback{
    	public void onSuccess();
    	public void onFailure();
    }
}
