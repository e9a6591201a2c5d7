/*
 * Looks up contact details through the contacts content provider for the location editors. getInfo
 * starts from a contact uri, finds the contact's id and name, then queries the phone table by that
 * id. getAddress and getContactImage instead match on display name, so the name from getInfo is
 * what links them. Each method takes only the first matching row and returns null fields or null
 * results when nothing matches.
 */
package com.sybemex.bsalerts.bsalerts.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked contact's name, phone, postal address and photo.
 */
public class ContactsUtil {

    /**
     * Both fields stay null when the contact or its phone number is not found.
     */
    public static class ContactInfo {
        public String name;
        public String phone;
    }

    /**
     * Name and first phone number of the contact at contactUri; fields stay null when missing.
     */
    public static ContactInfo getInfo(Uri contactUri, Context context) {
        ContactInfo info = new ContactInfo();
        Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The id is needed because phone numbers live in a separate table keyed by contact id.
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            info.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // The first cursor is closed here because the variable is reused for the phone query.
            cursor.close();
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; with no sort order given, the provider's default
                // order decides which number this is.
                info.phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        }
        // This closes whichever cursor is still open: the contact cursor when it had no rows,
        // otherwise the phone cursor.
        if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    /**
     * The first formatted postal address of the contact with this display name, or null.
     */
    public static String getAddress(String displayName, Context context) {
        String address = null;
        // Matching is by exact display name, so with two contacts of the same name the first row's
        // address is used.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                ContactsContract.Data.DISPLAY_NAME + " = ?", new String[] {displayName}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            }
            cursor.close();
        }
        return address;
    }

    /**
     * The photo of the contact with this display name scaled to width x height (kept as it is
     * when the size is not known yet), or null.
     */
    public static Bitmap getContactImage(String name, Context context, int height, int width) {
        Bitmap bitmap = null;
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] {name}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // This gives null when the contact has no photo, and then the bitmap stays null.
                InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
                if (in != null) {
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            cursor.close();
        }
        // Scaling needs both sizes positive; for example, height 0 returns the photo at its stored
        // size. Note that the parameters come in the order height, then width.
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
