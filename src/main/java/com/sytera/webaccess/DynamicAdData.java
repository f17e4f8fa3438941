package com.sytera.webaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.URL;

/**
 * One house advert from the advert feed: which slot it fills, where it links, its image and its
 * position (x and y are fractions of the free screen space). The image is kept in a private cache
 * file, so it is downloaded once.
 */
public class DynamicAdData {

	public int updatetime;
	public String slotid;
	public String adurl;
	public String imgurl;
	public boolean hd;
	public float x, y;
	public Bitmap bm;
	public ImageView img;

	private boolean active = false;
	private final Context context;

	public DynamicAdData(Context context) {
		this.context = context;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getActive() {
		return active;
	}

	/**
	 * Runs on the calling thread and may hit the network. If the download fails, bm stays null.
	 */
	public void forceLoadImage() {
		String FILENAME = "dynamicad" + imgurl.hashCode();
		try {
			FileInputStream fis = context.openFileInput(FILENAME);
			bm = BitmapFactory.decodeStream(fis);
			fis.close();
			Log.v("DynamicAdData", "found");
		} catch (FileNotFoundException e) {
			try {
				URL url = new URL(imgurl);
				bm = BitmapFactory.decodeStream(url.openStream());
				OutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				Log.v("DynamicAdData", "downloaded");
			} catch (Exception e1) {
				Log.v("DynamicAdData", "error " + e1);
			}
		} catch (Exception e) {
			Log.v("DynamicAdData", "error " + e);
		}
	}
}
