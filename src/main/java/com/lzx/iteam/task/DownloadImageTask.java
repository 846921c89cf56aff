/*
 * Downloads one image on a background thread and uses it in one of two ways, chosen by the
 * constructor. Either it is shown in an ImageView, or it is inserted into the system gallery with
 * a toast. doInBackground fetches only the first URL through loadImageFromNetwork, which returns
 * null on any failure. onPostExecute then runs on the UI thread.
 */
package com.lzx.iteam.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片: 显示到 ImageView 上, 或保存到系统相册
 */
public class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

	private ImageView mImageView;
	private Context mContext;
	private boolean mSaveToGallery;

	public DownloadImageTask(ImageView imageView) {
		mImageView = imageView;
	}

	public DownloadImageTask(Context context, boolean saveToGallery) {
		mContext = context;
		mSaveToGallery = saveToGallery;
	}

	@Override
	protected Drawable doInBackground(String... urls) {
		return loadImageFromNetwork(urls[0]);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		// When a download fails, the ImageView keeps its current image. The gallery branch runs
		// only when no ImageView was given.
		if (mImageView != null) {
			if (result != null) {
				mImageView.setImageDrawable(result);
			}
		} else if (mSaveToGallery && mContext != null) {
			String url = null;
			if (result instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
				url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,
						"team_" + System.currentTimeMillis(), null);
			}
			// insertImage returns the new item's URI string or null. A failed download or a failed
			// insert therefore shows the failure text.
			Toast.makeText(mContext, url != null ? "图片已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载图片, 失败时返回 null
	 */
	public static Drawable loadImageFromNetwork(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect timeout is 10 s and the read timeout 20 s. When either expires, an
			// exception is thrown and the method returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, "image");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
