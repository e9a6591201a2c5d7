/*
 * Checks NoticesDatabase's ordering and deletion of read notices. Of two notices put in,
 * getNotices must list Flood Watch first. Marking that one read and calling deleteAllRead leaves
 * only Tornado Warning.
 */
package com.bradanor.mobilemet.utils.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticesDatabaseTest {
	@Test
	public void noticesComeNewestFirstAndOnlyReadOnesAreDeleted() {
		NoticesDatabase notices = new NoticesDatabase(RuntimeEnvironment.getApplication());
		notices.putNotice(1, "Tornado Warning", 1000, 5000, "Take shelter", 1, 34.7, -86.6, 0);
		notices.putNotice(2, "Flood Watch", 2000, 9000, "Move to higher ground", 1, 34.7, -86.6, 0);
		Cursor c = notices.getNotices();
		c.moveToFirst();
		// Columns are read by the ordinal of NoticesDatabase$Columns, so that enum's order has to
		// match the cursor's column order.
		assertEquals("Flood Watch", c.getString(NoticesDatabase$Columns.alertTypeText.ordinal()));
		// Marks the first row, Flood Watch, as read by its _id.
		notices.markAsRead(c.getLong(NoticesDatabase$Columns._id.ordinal()));
		c.close();
		notices.deleteAllRead();
		// A new cursor is queried after the delete, because the old one was closed.
		c = notices.getNotices();
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("Tornado Warning", c.getString(NoticesDatabase$Columns.alertTypeText.ordinal()));
		c.close();
		notices.close();
	}
}
