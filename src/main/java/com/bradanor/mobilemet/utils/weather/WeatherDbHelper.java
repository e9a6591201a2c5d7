/*
 * Opens the weather SQLite database under the name WeatherDataProvider supplies, at schema version
 * 1, and keeps one table, current, with time, position, zone, temperature text, description, code
 * and day columns. onCreate and onUpgrade both call createCurrentTable, which drops and recreates
 * that table, so an upgrade leaves it empty.
 */
package com.bradanor.mobilemet.utils.weather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class WeatherDbHelper extends SQLiteOpenHelper {

    final WeatherDataProvider provider;

    WeatherDbHelper(WeatherDataProvider provider, Context context) {
        super(context, WeatherDataProvider.getDatabaseName(), null,
                1);
        this.provider =provider;
    }


    private static void createCurrentTable(SQLiteDatabase db) {
        // Dropping first lets the same routine serve onUpgrade, where the table already exists.
        db.execSQL("drop table if exists current");
        db.execSQL("create table current" +
                " (_id integer primary key autoincrement" +
                ", ts integer not null" +
                ", lat real not null" +
                ", lon real not null" +
                ", tz varchar not null" +
                ", tmp varchar not null" +
                ", wxdesc varchar not null" +
                ", wxcode integer not null" +
                ", day integer not null)");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createCurrentTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                         int newVersion) {
        createCurrentTable(db);
    }
}
