/*
 * Stands in for the contacts provider once install registers it under the ContactsContract
 * authority. A query answers with a one-row cursor only when the first selection argument is the
 * contact id, and with an empty cursor otherwise. Inserts, updates and deletes change nothing.
 */
package de.sybenix.alarmbox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts, which Android supplies: one contact "Leitstelle" (id 7) with one number.
 */
public class ContactsStub extends ContentProvider {

	public static final String ID = "7";
	public static final String NAME = "Leitstelle";
	public static final String NUMBER = "0301234567";

	public static void install() {
		Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Null arguments count as unknown, the same as an id other than 7.
		boolean known = args != null && ID.equals(args[0]);
		// Phone lookups get a single number column, and every other URI gets the id, name and
		// has-number columns.
		if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
			MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			if (known) {
				phones.addRow(new Object[] {NUMBER});
			}
			return phones;
		}
		MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
		if (known) {
			contacts.addRow(new Object[] {ID, NAME, "1"});
		}
		return contacts;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
