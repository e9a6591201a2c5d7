/*
 * Checks that the items table from FeedDatabaseHelper keeps one row per guid in each feed. The
 * same guid is inserted for feeds 1, 1 and 2, and two rows must remain.
 */
package com.bradanor.mobilemet.models;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedDatabaseHelperTest {
	@Test
	public void anItemSeenAgainInTheSameFeedIsKeptOnce() {
		SQLiteDatabase db = new FeedDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (long feed : new long[] {1, 1, 2}) {
			ContentValues item = new ContentValues();
			item.put("guid", "story-1");
			item.put("feed", feed);
			item.put("title", "Storm warning");
			// insert() returns -1 instead of throwing when an insert fails, so a rejected
			// duplicate does not stop the loop.
			db.insert("items", null, item);
		}
		Cursor c = db.rawQuery("SELECT feed FROM items ORDER BY feed", null);
		// Feeds 1, 1 and 2 give two distinct pairs, so two rows.
		assertEquals(2, c.getCount());
		c.close();
	}
}
