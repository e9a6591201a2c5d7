package com.bradanor.velocityweather.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// SQLite open helper to manage tile cache
final class TileCacheHelper extends SQLiteOpenHelper {
    /**
     * Schema version 5; raising it runs onUpgrade, which discards every cached tile.
     */
    TileCacheHelper(Context context) { super(context, "tilecache.db", null /* default factory */, 5); }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // The unique constraint keeps at most one row per product, level and tile x/y.
        try {
            // create the tiles table
            database.execSQL("create table tiles (_id integer primary key autoincrement, product integer not null, " +
                    " level integer not null, x integer not null, y integer not null, image blob, " +
                    "unique (product, level, x, y))");

            // create the metadata table
            database.execSQL("create table meta (_id integer primary key, revision integer not null)");

            // initialize tile metadata to revision 0
            ContentValues values = new ContentValues();
            // meta holds a single row with _id 0, starting at revision 0.
            values.put("_id", 0);
            values.put("revision", 0);
            database.insert("meta", null, values);
        } catch (Exception e) {
            // Failures are logged, not thrown, so the database can still open without these
            // tables.
            Log.e("onCreate", e.getLocalizedMessage());
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // upgrade policy is simply to discard the data and start over
        database.execSQL("drop table if exists tiles");
        database.execSQL("drop table if exists meta");
        onCreate(database);
    }
}
