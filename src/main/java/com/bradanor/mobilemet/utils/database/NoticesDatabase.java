/*
 * Wraps the notices table of a local SQLite database: rows are inserted already flagged unread,
 * listed newest first, marked read singly or all at once, and deleted singly or all read ones
 * together. Each instance takes a reservation from a counter built on its own helper and releases
 * that same reservation in close, so close belongs at the end of each instance's use.
 */
package com.bradanor.mobilemet.utils.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.Util$Reservation;

@SuppressLint("NewApi")
public class NoticesDatabase {

	/**
	 * Projection for every query, built from the column enum in its declared order, so cursor
	 * column positions follow that enum.
	 */
	private static final String[] columns = Util.getNames(NoticesDatabase$Columns.values());
	private NoticesDatabaseHelper helper;
	private DatabaseReservationCounter counter;
	private Util$Reservation reservation;

	public NoticesDatabase(Context context) {
		helper = new NoticesDatabaseHelper(context);
		counter = new DatabaseReservationCounter(helper);
		// Kept so close can release the reservation taken here; getReservation hands out a
		// separate one from the counter.
		reservation = counter.getReservation();
	}

	public Util$Reservation getReservation() {
		return counter.getReservation();
	}

	public Cursor getNotices() {

		// Sorting by issued descending puts the newest notice first, an order the helper's index
		// on issued supports.
		return helper.getReadableDatabase().query("notices", columns, null, null, null, null, "issued desc");
	}

	public void putNotice(int alertType, String alertTypeText, long issued, long expires, String message, int locationMask, double lat, double lon, int bti) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The boolean is stored as 1, so the unread = 0 filters below treat the new row as not yet
		// read.
		values.put("unread", true);
		values.put("alertType", alertType);
		values.put("alertTypeText", alertTypeText);
		values.put("issued", issued);
		values.put("expires", expires);
		values.put("message", message);
		values.put("locationMask", locationMask);
		values.put("lat", lat);
		values.put("lon", lon);
		values.put("bti", bti);
		db.insert("notices", null, values);
	}

	public void markAsRead(long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] selectionArgs = { String.valueOf(id) };
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		db.update("notices", values, "_id = ?", selectionArgs);
	}

	public void deleteNotice(long id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("notices", "_id = ?", new String[] { String.valueOf(id) });
	}

	public void markAllAsRead() {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		db.update("notices", values, null, null);
	}

	public void deleteAllRead() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("notices", "unread = 0", null);
	}

	public void close() {
		reservation.release();
	}

}
