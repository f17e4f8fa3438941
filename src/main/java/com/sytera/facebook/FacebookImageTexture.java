/*
 * Makes sure a friend's picture exists as zombie_trucks/<id>.png on external storage, then records
 * that path in the caller's list, under the list's lock, for AndroidFacebook.addImage.
 * forceLoadImage blocks on network and file I/O, so it is run on a background thread.
 */
package com.sytera.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FacebookImageTexture {

	public String imgurl;
	public Bitmap bm;
	private final Activity activity;
	public String id;

	public FacebookImageTexture(Activity activity) {
		this.activity = activity;
	}

	public void forceLoadImage(ArrayList<String> filePaths) {

		boolean found = false;
		// For example, id 42 gives the path /zombie_trucks/42.png.
		String FILENAME = ""+id;
		try {
			if(Gdx.files.external("/zombie_trucks/"+FILENAME+".png").exists()){
				found = true;
				synchronized (filePaths) {
					filePaths.add("/zombie_trucks/"+FILENAME+".png");
				}
			}
			if(found){
				Log.v("FACEBOOK IMAGE", "TRYING AND WAS THERE ALREADY");
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
			found = false;
		}

		if (!found) {
			try {
				Log.v("FACEBOOK IMAGE", "TRYING 1");
				URL url = new URL(imgurl);
				URLConnection conn = url.openConnection();
				conn.setUseCaches(true);
				Log.v("FACEBOOK IMAGE", "TRYING 2");
				bm = BitmapFactory.decodeStream(url.openStream());
				// The picture is scaled to 256x256 regardless of its aspect ratio, without
				// filtering.
				Bitmap bmScaled = Bitmap.createScaledBitmap(bm, 256,256, false);

				
				Log.v("FACEBOOK IMAGE", "TRYING 3");
	            ByteArrayOutputStream bytes  = new ByteArrayOutputStream();
	            bmScaled.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				File direct = new File(Gdx.files.getExternalStoragePath()+"/zombie_trucks/");
			
				File f = null;
				// If mkdir fails, f stays null and the FileOutputStream constructor throws. The
				// catch below handles it, so no path is recorded.
				if(!direct.exists()) {
					if(direct.mkdir()){
						f = new File(Gdx.files.getExternalStoragePath()+"/zombie_trucks/"+FILENAME+".png");
						f.createNewFile();
					}
				} else {
					f = new File(Gdx.files.getExternalStoragePath()+"/zombie_trucks/"+FILENAME+".png");
					f.createNewFile();
				}
				
				FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
                Log.v("FACEBOOK IMAGE", "TRYING 4");
                bm.recycle();
                
				Log.v("FACEBOOK IMAGE", "TRYING");
				// The path is added only after the file has been written and closed, so addImage
				// never finds a partly written file.
				synchronized (filePaths) {
					filePaths.add("/zombie_trucks/"+FILENAME+".png");
				}
				Log.v("FACEBOOK IMAGE", "downloaded");

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("FACEBOOK IMAGE", "error");
			}
		}

	}
}
