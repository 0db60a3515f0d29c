/*
 * Fetches one bitmap off the main thread through ImageLoader.getBitmap. Back on the main thread it
 * either puts the bitmap into the target ImageView and calls onSuccess, or calls onFailure and
 * logs the URL when no bitmap came back.
 */
package com.tencent.ysdk.module.ad;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;

final class ImageLoadTask extends AsyncTask
{

	/*
	 * url 下载url
	 * view 加载之后的显示位置
	 * */
    final ImageView imageView;
    final ImageLoader.ImageLoadCallback callback;
    final String url;

    ImageLoadTask(ImageView imageView, ImageLoader.ImageLoadCallback callback, String url)
    {
        super();
        this.imageView = imageView;
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        Object result;
        
        try
        {
            // Any exception from fetching is printed and turned into a null result, which
            // onPostExecute treats as failure.
            result = ImageLoader.getBitmap(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        try
        {
            // A result that is null or not a Bitmap counts as failure. The callback is optional in
            // both branches.
            if ((result == null) || (!(result instanceof Bitmap)))
            {
                if (callback != null)
                {
                    callback.onFailure();
                }
                Logger.error("Image can`t be load");
                Logger.error("Url:" + url);
            }
            else
            {
                imageView.setImageBitmap((Bitmap) result);
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
