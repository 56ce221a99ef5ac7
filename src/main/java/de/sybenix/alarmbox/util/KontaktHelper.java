/*
 * Looks up contact data through the Android contacts provider: a display name by contact ID, all
 * phone numbers of a contact, and the contact ID for a phone number. Each method queries the
 * context's ContentResolver, logs any exception instead of throwing it, closes its main cursor in
 * a finally block, and returns an empty string or empty list when nothing matches. The ID-based
 * methods match the Contacts _ID column, while the number lookup uses the PhoneLookup filter URI
 * so the provider does the number matching.
 */
package de.sybenix.alarmbox.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Kontakt Helper
 */
public class KontaktHelper {

    /**
     * Gibt den Namen zurück, der mit der übergebenen Kontakt-ID hinterlegt ist
     * @param contactId
     * @return
     */
    public static String getNameById(String contactId, Context context) {
        LogHandler.writeMethodLog("getNameById", KontaktHelper.class);

        String name = "";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;

        //Cursor auf die Kontakte setzen
        try {
            // The "?" placeholder binds contactId as a selection argument; a null projection
            // returns all columns, including DISPLAY_NAME.
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts._ID + "=?",
                    new String[]{contactId}, null);

            // _ID is the key of the contacts table, so at most one row matches and only the first
            // is read.
            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
        } catch (Exception pException) {
            LogHandler.writeErrorLog(pException, KontaktHelper.class);
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }

        return name;
    }

    /**
     * Listet alle Telefonnummern auf, wenn ein Kontakt gefunden wurde
     * @param contactId
     * @return
     */
    public static List<String> getPhoneNumbers(String contactId, Context context) {
        LogHandler.writeMethodLog("getPhoneNumbers", KontaktHelper.class);

        ContentResolver contentResolver = context.getContentResolver();
        List<String> nummern = new ArrayList<String>();
        Cursor cursor = null;

        //Cursor auf die Kontakte setzen
        try {
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts._ID + "=?",
                    new String[]{contactId}, null);

            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                // HAS_PHONE_NUMBER is read as a string and parsed; a value of 0 skips the second
                // query and leaves the list empty.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    //Telefonnummern des Kontaktes auflisten
                    Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                    // Each row of the Phone data table for this contact is one number, so a
                    // contact with a mobile and a home number yields two entries, in provider
                    // order, with duplicates kept.
                    while (phoneCursor.moveToNext()) {
                        String telefonnummer = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        nummern.add(telefonnummer);
                    }
                    phoneCursor.close();
                }
            }
        } catch (Exception pException) {
            // A failure here, such as a non-numeric HAS_PHONE_NUMBER, is logged and the numbers
            // collected up to that point are returned.
            LogHandler.writeErrorLog(pException, KontaktHelper.class);
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }

        return nummern;
    }

    /**
     * Liest die Kontakt ID anhand der übergebenen Nummer aus
     * @param number
     * @return String
     */
    public static String getContactIdByNumber(String number, Context context)
    {
        LogHandler.writeMethodLog("getContactIdByNumber", KontaktHelper.class);

        String result = "";
        final String[] projection = new String[]{ContactsContract.PhoneLookup._ID};
        // The number is URL-encoded so characters such as '+' or '#' stay inside a single path
        // segment of the filter URI.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // The query runs outside the try block; a null cursor is handled by the checks below.
        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
        try
        {
            if (cursor != null && cursor.moveToFirst()){
                // Column 0 is the only projected column, _ID; if several contacts share the
                // number, only the first row's ID is returned.
                result = cursor.getString(0);
            }

        }
        catch (Exception pException)
        {
            LogHandler.writeErrorLog(pException, KontaktHelper.class);
        }
        finally
        {
            if (cursor != null) cursor.close();
        }

        LogHandler.writeDebugLog("Result <"+result+">", KontaktHelper.class);
        return result;
    }
}
