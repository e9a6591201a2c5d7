/*
 * Creates and versions the SQLite schema in feeds.db. A feeds table stores each unique URL with
 * its etag and modified validators, and an items table stores parsed entries per feed.
 */
package com.bradanor.mobilemet.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FeedDatabaseHelper extends SQLiteOpenHelper
{
	public FeedDatabaseHelper(Context context) {
	    super(context, "feeds.db", null, 1);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE feeds (" +
	    		"_id       INTEGER PRIMARY KEY," +
	    		"url      TEXT UNIQUE, "+
	    		"etag     TEXT,"+
	    		"modified TEXT" +
	    ");");
	    
	    // Because of UNIQUE (guid, feed) ON CONFLICT IGNORE, inserting an item whose guid already
	    // exists for that feed is silently skipped, so a re-download adds only new guids.
	    db.execSQL("CREATE TABLE items (" +
	    		"_id      INTEGER PRIMARY KEY," +
	    		"guid     TEXT NOT NULL," +
	    		"feed     INTEGER, " +
	    		"date     DATETIME DEFAULT CURRENT_TIMESTAMP," +
	    		"url TEXT," +
	    		"icon TEXT," +
	    		"title TEXT," +
	    		"author TEXT," +
	    		"content TEXT," +
	    		"description TEXT," +
	    		"category TEXT," +
	    		"url_mimetype TEXT," +
	    		"UNIQUE (guid,feed) ON CONFLICT IGNORE" +
	   	");");
	}

	/**
	 * Any version change drops both tables and recreates them, so every stored feed and item is
	 * lost.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS feeds;");
	    db.execSQL("DROP TABLE IF EXISTS items;");
	    onCreate(db);
	}
};
