/*
 * Mutable holder for an alert account's numeric id, mailbox and registration id, read from and
 * written to the auth row for a host and parent key.
 */
package com.bradanor.mobilemet.utils.database;

public class MyPrefsDatabase$AlertCredentials {
	public MyPrefsDatabase$AlertCredentials(int saftnetID, String mailbox, String registrationID) {
		this.saftnetID = saftnetID;
		this.mailbox = mailbox;
		this.registrationID = registrationID;
	}

	public int saftnetID;
	String mailbox;
	String registrationID;
};
