/*
 * Notices table column names, used for its schema and query projection.
 */
package com.bradanor.mobilemet.utils.database;

public enum NoticesDatabase$Columns {
	_id,
	unread,
	alertType,
	alertTypeText,
	issued,
	expires,
	message,
	locationMask,
	lat,
	lon,
	bti
}
