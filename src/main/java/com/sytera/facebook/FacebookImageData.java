/*
 * loadImage runs the cache-then-download steps on an AsyncTask and returns at once. forceLoadImage
 * runs the same steps on the calling thread and also puts the result in the ImageView when
 * setImageView was called first. Both write the shared bm field, which stays null if both steps
 * fail.
 */
package com.sytera.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads a picture bitmap. It reads the private cache file "facebook"+userName first and downloads
 * imgurl only if that file is missing or holds no picture. A download is written back as a PNG.
 */
public class FacebookImageData {

	private ImageView imageView;
	public String userName;
	public String imgurl;
	public Bitmap bm;
	private Activity activity;

	public FacebookImageData(Activity activity) {
		this.activity = activity;
	}

	public void loadImage() {
		new ImageHolder().execute();
	}

	public void forceLoadImage() {
		boolean found;
		// The cache name is derived from userName; for example "42" gives "facebook42".
		String FILENAME = "facebook"+userName;
		try {
			FileInputStream fis = activity
					.openFileInput(FILENAME);
			BufferedInputStream buf = new BufferedInputStream(fis);
			bm = BitmapFactory.decodeStream(buf);
			buf.close();
			// A corrupt or cut-short file decodes to null and is downloaded again.
			found = bm != null;
			Log.v("DynamicAdData", "found");
		} catch (IOException e1) {
			e1.printStackTrace();
			found = false;
		}

		if (!found) {
			try {
				URL url = new URL(imgurl);
				URLConnection conn = url.openConnection();
				conn.setUseCaches(true);
				bm = BitmapFactory.decodeStream(url.openStream());
				if (bm == null) throw new IOException("no picture at " + imgurl);
				OutputStream fos = activity.openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				Log.v("DynamicAdData", "downloaded");

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("DynamicAdData", "error");
			}
		}

		// bm may be null here when both the cache and the download failed.
		if (imageView != null) {
			imageView.setImageBitmap(bm);
		}
			
	}

	/**
	 * onPostExecute is empty, so this path never updates the ImageView; callers must read bm
	 * later.
	 */
	private class ImageHolder extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			boolean found;
			String FILENAME = "facebook"+userName;
			try {
				FileInputStream fis = activity
						.openFileInput(FILENAME);
				BufferedInputStream buf = new BufferedInputStream(fis);
				bm = BitmapFactory.decodeStream(buf);
				buf.close();
				found = bm != null;
				Log.v("DynamicAdData", "found");
			} catch (IOException e1) {
				e1.printStackTrace();
				found = false;
			}

			if (!found) {
				try {
					URL url = new URL(imgurl);
					URLConnection conn = url.openConnection();
					conn.setUseCaches(true);
					bm = BitmapFactory.decodeStream(url.openStream());
					if (bm == null) throw new IOException("no picture at " + imgurl);
					OutputStream fos = activity.openFileOutput(FILENAME,
							Context.MODE_PRIVATE);
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					Log.v("DynamicAdData", "downloaded");

				} catch (Exception e) {
					e.printStackTrace();
					Log.v("DynamicAdData", "error");
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}


	public void setImageView(ImageView img) {
		this.imageView = img;
	}

}
