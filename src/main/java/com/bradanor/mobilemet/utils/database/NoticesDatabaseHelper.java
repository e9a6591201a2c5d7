/*
 * Opens notices.db at schema version 2 and builds the notices table from the column enum, with an
 * index on issue time. A new database runs onCreate, while one at an older version runs onUpgrade,
 * which only adds the unread column.
 */
package com.bradanor.mobilemet.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class NoticesDatabaseHelper extends SQLiteOpenHelper {

	@Override
	public final void onCreate(SQLiteDatabase db) {

		// Dropping first lets onCreate rebuild the table from scratch even if a leftover one
		// exists.
		db.execSQL("drop table if exists notices");
		db.execSQL("create table " + "notices" + " (" + NoticesDatabase$Columns._id + " integer primary key autoincrement, " 
			+ NoticesDatabase$Columns.unread + " integer not null default 0, "
			+ NoticesDatabase$Columns.alertType + " integer not null default 0, " 
			+ NoticesDatabase$Columns.alertTypeText + " varchar, " 
			+ NoticesDatabase$Columns.issued + " integer not null default 0, "
			+ NoticesDatabase$Columns.expires + " integer, " 
			+ NoticesDatabase$Columns.message + " varchar, "
			+ NoticesDatabase$Columns.locationMask + " integer not null default 0, " 
			+ NoticesDatabase$Columns.lat + " real, " 
			+ NoticesDatabase$Columns.lon + " real, " 
			+ NoticesDatabase$Columns.bti + " integer not null default 0" 
			+ ")"
		);


		db.execSQL("create index timeIndex" + " on " + "notices" + " (" + NoticesDatabase$Columns.issued + ")");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases below version 2 lack the unread column; its default 0 marks every existing
		// notice as read.
		if (oldVersion < 2) {
			db.execSQL("alter table notices add column " + NoticesDatabase$Columns.unread + " integer not null default 0");
		}
	}

	protected NoticesDatabaseHelper(Context context) {
		super(context, "notices.db", null, 2);
	}
}
