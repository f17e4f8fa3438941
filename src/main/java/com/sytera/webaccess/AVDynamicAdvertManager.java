/*
 * Writes each DynamicAdData as one row of the ads table and reads every row back into a new
 * DynamicAdData built with the stored context. The bitmap and view fields are not stored, so an
 * advert read back has bm null until forceLoadImage runs.
 */
package com.sytera.webaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the house adverts between launches in a small database, one row per slot: adding an advert
 * for a slot that already has one replaces it. getAds never returns null.
 */
public class AVDynamicAdvertManager extends SQLiteOpenHelper {

	private final Context context;

	public AVDynamicAdvertManager(Context context) {
		// This opens version 1 of dynamicads.db; onCreate builds the table the first time the
		// database is opened, and onUpgrade does nothing.
		super(context, "dynamicads.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// slotid is the primary key, which lets CONFLICT_REPLACE in addAd swap a slot's row. hd
		// and active are stored as 0 or 1 integers.
		db.execSQL("CREATE TABLE ads (slotid TEXT PRIMARY KEY, updatetime INTEGER, adurl TEXT, imgurl TEXT,"
				+ " hd INTEGER, x REAL, y REAL, active INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Both methods synchronize on this helper, so an add and a read from different threads do not
	 * interleave.
	 */
	public synchronized void addAd(DynamicAdData ad) {
		ContentValues values = new ContentValues();
		values.put("slotid", ad.slotid);
		values.put("updatetime", ad.updatetime);
		values.put("adurl", ad.adurl);
		values.put("imgurl", ad.imgurl);
		values.put("hd", ad.hd ? 1 : 0);
		values.put("x", ad.x);
		values.put("y", ad.y);
		values.put("active", ad.getActive() ? 1 : 0);
		// CONFLICT_REPLACE deletes the row that has the same slotid and inserts this one, so two
		// adds for one slot leave a single row.
		getWritableDatabase().insertWithOnConflict("ads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized ArrayList<DynamicAdData> getAds() {
		ArrayList<DynamicAdData> ads = new ArrayList<DynamicAdData>();
		// The column order must match the indices 0 to 7 read below. With no selection and no
		// ordering, every row comes back in no set order.
		Cursor c = getReadableDatabase().query("ads", new String[] { "slotid", "updatetime", "adurl", "imgurl", "hd",
				"x", "y", "active" }, null, null, null, null, null);
		while (c.moveToNext()) {
			DynamicAdData ad = new DynamicAdData(context);
			ad.slotid = c.getString(0);
			ad.updatetime = c.getInt(1);
			ad.adurl = c.getString(2);
			ad.imgurl = c.getString(3);
			ad.hd = c.getInt(4) == 1;
			ad.x = c.getFloat(5);
			ad.y = c.getFloat(6);
			ad.setActive(c.getInt(7) == 1);
			ads.add(ad);
		}
		c.close();
		return ads;
	}
}
