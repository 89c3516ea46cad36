/*
 * Reads and writes the Android system contacts through ContactsContract, with every query going
 * through SafeContentResolver and SafeCursor. The lookups first work out a set of raw contact ids,
 * taken from the Contacts table, from phone data rows or from PhoneLookup. They then load all Data
 * rows of those raw contacts through loadContactData, which builds one Contact per raw contact id
 * and fills the name, phones and emails by mime type. filterTableByIds and filterTableByLookupKeys
 * build the shared IN selections, writes use batched ContentProviderOperations, and the photo
 * helpers return raw image bytes. All methods are static and keep no state between calls.
 */
package com.tencent.pb.contact.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.collection.LongSparseArray;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SafeContentResolver;
import com.tencent.wework.common.utils.SafeCursor;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.Contact;
import com.tencent.pb.contact.model.ContactsCommon;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactDao {
    
    private static final String TAG = "ContactDao";

    /**
     * Selection on the Contacts table's _ID column with one bind argument, the contact id; used by
     * the single-contact overload of queryRawContactIds.
     */
    private static final String QUERY_RAW_CONTACT_ID_SQL_SELECT = 
            ContactsContract.Contacts._ID + "=?";
    private static final String NAME_RAW_CONTACT_ID = 
            ContactsContract.Contacts.NAME_RAW_CONTACT_ID;
    
    /**
     * Matches the structured-name data row of one raw contact. The mime type is inlined as a
     * quoted literal, so the raw contact id is the only bind argument.
     */
    private static final String UPDATE_CONTACT_SQL_SELECT_DISPLAY_NAME =
            ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
            ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
    
    private static final String UPDATE_CONTACT_SQL_SELECT_PHONE =
            ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
            ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
    
    /**
     * Contact id plus the raw contact the platform uses as that contact's name source; the readers
     * below use only the second column.
     */
    private static String[] CONTACTS_CONTRACT_ID_PROJECTION = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
    };
    
    /**
     * These columns are enough for loadContactData when the whole Data table is read, because the
     * platform defines display name, phone number and email address as DATA1, and phone or email
     * type and label as DATA2 and DATA3.
     */
    private static String[] CONTACTS_CONTRACT_DATA_PROJECTION = new String[] {
        ContactsContract.Data.MIMETYPE,
        ContactsContract.Data.CONTACT_ID,
        ContactsContract.Data.RAW_CONTACT_ID,
        ContactsContract.Data.DATA1,
        ContactsContract.Data.DATA2,
        ContactsContract.Data.DATA3,
    };
    
    /**
     * Returns one NAME_RAW_CONTACT_ID per row of the Contacts table, so one raw contact per
     * aggregated contact rather than every raw contact. The result is never null: a null or empty
     * cursor, a failed move or any exception gives an empty array.
     */
    public static long[] queryRawContactIds(Context context) {
        SafeContentResolver sa = new SafeContentResolver(context);
        SafeCursor cursor = sa.query(ContactsContract.Contacts.CONTENT_URI, CONTACTS_CONTRACT_ID_PROJECTION, null, null, null);
        if(cursor == null) {
            Log.w(TAG, "queryRawContactIds null cursor");
            return new long[0];
        }
        // Closed by hand because this early return sits outside the try whose finally closes the
        // cursor.
        if(cursor.getCount() <= 0) {
            cursor.close();
            Log.w(TAG, "queryRawContactIds query none");
            return new long[0];
        }
        try{
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(NAME_RAW_CONTACT_ID);
                // Sized from getCount(), so after the loop i equals the array length; both values
                // are logged as a cross-check.
                final long[] ret = new long[cursor.getCount()];
                int i = 0;
                do {
                    ret[i++] = cursor.getLong(columnIndex);
                } while(cursor.moveToNext());
                Log.i(TAG, "queryRawContactIds count: ", Integer.valueOf(cursor.getCount()), i);
                return ret;
            }
            else {
                Log.w(TAG, "queryRawContactIds cursor.moveToFirst() fail");
                return new long[0];
            }
        }
        catch(Exception e) {
            Log.w(TAG, "queryRawContactIds err: ", e);
        }
        finally {
            cursor.close();
        }
        // Reached only when reading a row threw and the catch logged it.
        return new long[0];
    }
    
    /**
     * Same steps as the overload above, restricted by _id=? to one contact. Because _ID identifies
     * a single contact row, the array has zero or one element.
     */
    public static long[] queryRawContactIds(Context context, long contactId) {
        SafeContentResolver sa = new SafeContentResolver(context);
        SafeCursor cursor = sa.query(ContactsContract.Contacts.CONTENT_URI, 
                CONTACTS_CONTRACT_ID_PROJECTION, 
                QUERY_RAW_CONTACT_ID_SQL_SELECT, new String[]{String.valueOf(contactId)}, null);
        if(cursor == null) {
            Log.w(TAG, "queryRawContactIds null cursor");
            return new long[0];
        }
        if(cursor.getCount() <= 0) {
            cursor.close();
            Log.w(TAG, "queryRawContactIds query none");
            return new long[0];
        }
        try{
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(NAME_RAW_CONTACT_ID);
                final long[] ret = new long[cursor.getCount()];
                int i = 0;
                do {
                    ret[i++] = cursor.getLong(columnIndex);
                } while(cursor.moveToNext());
                Log.i(TAG, "queryRawContactIds count: ", Integer.valueOf(cursor.getCount()), i);
                return ret;
            }
            else {
                Log.w(TAG, "queryRawContactIds cursor.moveToFirst() fail");
                return new long[0];
            }
        }
        catch(Exception e) {
            Log.w(TAG, "queryRawContactIds err: ", e);
        }
        finally {
            cursor.close();
        }
        return new long[0];
    }
    
    /**
     * The id is treated as a raw contact id, because loadContactDataByIds filters data rows by
     * RAW_CONTACT_ID. Returns null when no data row belongs to it.
     */
    public static Contact getContactById(Context cxt, long id) {
        List<Contact> list = loadContactDataByIds(cxt, new long[] { id });
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }
    
    /**
     * Phone lookup with no filter, so every raw contact that matches is returned.
     */
    public static List<Contact> getContactByPhone(Context cxt, String[] phones) {
        return getContactByPhone(cxt, phones, null);
    }
    
    /**
     * Works in two steps: it takes the name raw contact of each aggregated contact, then collects
     * the distinct RAW_CONTACT_ID values of Data rows among them, so a raw contact with no data
     * rows drops out. Returns null when there are no contacts at all, but an empty set when the
     * data cursor is null or empty or a read fails.
     */
    public static Set<Long> getAllRawContactIds(Context cxt) {
        long[] allContactId = queryRawContactIds(cxt);
        if (allContactId == null || allContactId.length == 0) {
            return null;
        }
        Set<Long> allRawcontactId = new HashSet<Long>();
        SafeCursor cursor = filterTableByIds(cxt,
                ContactsContract.Data.CONTENT_URI,
                ContactsContract.Data.RAW_CONTACT_ID,
                allContactId);
        if(cursor == null) {
            Log.w(TAG, "getAllRawContactIds null cursor");
            return allRawcontactId;
        }
        if(cursor.getCount() <= 0) {
            cursor.close();
            Log.w(TAG, "getAllRawContactIds query none");
            return allRawcontactId;
        }
        try {
            if(cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
                do {
                    // The HashSet folds the many data rows of one raw contact into a single id.
                    allRawcontactId.add(cursor.getLong(columnIndex));
                } while(cursor.moveToNext());
            }
            else {
                Log.w(TAG, "getAllRawContactIds cursor.moveToFirst() fail");
                return allRawcontactId;
            }
        }
        catch (Exception e) {
            Log.w(TAG, "getAllRawContactIds err:", e);
        }
        finally{
            cursor.close();
        }
        return allRawcontactId;
    }
    
    /**
     * Matches phone data rows whose DATA1 text equals one of phones exactly as stored, since
     * normalizeNumbers is the same array and nothing rewrites it. Example: for phones {"10086"}, a
     * row stored as "10086" matches and a row stored as "100 86" does not. Each matched
     * RAW_CONTACT_ID is kept only if contactIdFilters is null or contains it, so the filter must
     * hold raw contact ids. All data rows of the kept raw contacts are then loaded.
     */
    public static List<Contact> getContactByPhone(Context cxt, String[] phones, Set<Long> contactIdFilters) {
        if (phones == null || phones.length == 0) {
            return new ArrayList<Contact>(0);
        }
        String[] normalizeNumbers = phones;

        List<Contact> list;
        SafeCursor cursor = filterTableByLookupKeys(cxt, ContactsContract.Data.CONTENT_URI, normalizeNumbers);
        if (cursor == null) {
            return new ArrayList<Contact>(0);
        }

        try {
            // Nothing matched; the finally below still closes this cursor.
            if(!cursor.moveToFirst()) {
                return new ArrayList<Contact>(0);
            }
            int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
            long contactId;
            Set<Long> temp = new HashSet<Long>();
            do {
                contactId = cursor.getLong(columnIndex);
                if (contactIdFilters == null || contactIdFilters.contains(contactId)) {
                    temp.add(contactId);
                }
            } while (cursor.moveToNext());
            // The set is copied into an array because filterTableByIds takes long[] and reads
            // element 0 without a check, so the empty case must be caught first.
            long[] rawIds = new long[temp.size()];
            int index = 0;
            for (long id : temp) {
                rawIds[index++] = id;
            }
            try {
                if (rawIds.length < 1) {
                    return new ArrayList<Contact>(0);
                }
                // loadContactData closes this second cursor itself and returns null if a single
                // row fails to parse. The outer finally closes only the lookup cursor.
                list = loadContactData(filterTableByIds(cxt, ContactsContract.Data.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawIds), null);
            } catch (Exception e) {
                Log.w(TAG, "getContactByPhone err: ", e);
                return new ArrayList<Contact>(0);
            }
        } finally {
            cursor.close();
        }

        return list;
    }
    
    /**
     * Reads NAME_RAW_CONTACT_ID for each given contact id from the Contacts table, then loads
     * every data row of those raw contacts. As in getContactByPhone, contactIdFilters is compared
     * against raw contact ids. Only the name-source raw contact of each contact is loaded, so data
     * held on a contact's other raw contacts does not appear.
     */
    public static List<Contact> getContactByContactId(Context cxt, long[] contactIds, Set<Long> contactIdFilters) {
        if (contactIds == null || contactIds.length == 0) {
            return new ArrayList<Contact>(0);
        }

        List<Contact> list;
        SafeCursor cursor = filterTableByIds(cxt, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Data._ID, contactIds);
        if (cursor == null) {
            return new ArrayList<Contact>(0);
        }

        try {
            if(!cursor.moveToFirst()) {
                return new ArrayList<Contact>(0);
            }
            int columnIndex = cursor.getColumnIndex(NAME_RAW_CONTACT_ID);
            long contactId;
            Set<Long> temp = new HashSet<Long>();
            do {
                contactId = cursor.getLong(columnIndex);
                if (contactIdFilters == null || contactIdFilters.contains(contactId)) {
                    temp.add(contactId);
                }
            } while (cursor.moveToNext());
            long[] rawIds = new long[temp.size()];
            int index = 0;
            for (long id : temp) {
                rawIds[index++] = id;
            }
            try {
                if (rawIds.length < 1) {
                    return new ArrayList<Contact>(0);
                }
                list = loadContactData(filterTableByIds(cxt, ContactsContract.Data.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawIds), null);
            } catch (Exception e) {
                Log.w(TAG, "getContactByPhone err: ", e);
                return new ArrayList<Contact>(0);
            }
        } finally {
            cursor.close();
        }

        return list;
    }
    
    /**
     * For each key, queries the platform PhoneLookup filter URI, which leaves number matching to
     * the provider, and collects the contact ids it returns; duplicates across keys collapse in
     * the set. These lookups use the application context held by WwUtil, while cxt is used only
     * for the follow-up load. If no id is found, the empty array makes getContactByContactId
     * return an empty list.
     */
    public static List<Contact> lookUpContactByPhone(Context cxt, String[] queryKeys, Set<Long> contactIdFilters) {
        if (queryKeys == null || queryKeys.length == 0) {
            return new ArrayList<Contact>(0);
        }
        SafeContentResolver resolver = new SafeContentResolver(WwUtil.APPLICATION_CONTEXT);
        Set<Long> contactIdSet = new HashSet<Long>();
        for (String queryKey : queryKeys) {
            // Uri.encode keeps characters such as '+' or '/' in a key from breaking the path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(queryKey));
            SafeCursor cursor = resolver.query(uri, new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
            if (cursor != null) {
                try {
                    // moveToFirst followed by the moveToNext loop visits every row. Column 0 is
                    // the only projected column, PhoneLookup._ID, which is the contact id.
                    if (cursor.moveToFirst()) {
                        contactIdSet.add(cursor.getLong(0));
                    }
                    while (cursor.moveToNext()) {
                        contactIdSet.add(cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        long[] contactIds = new long[contactIdSet.size()];
        int index = 0;
        for (long id : contactIdSet) {
            contactIds[index++] = id;
        }
        return getContactByContactId(cxt, contactIds, contactIdFilters);
    }
    
    /**
     * True only when the batch ran and returned results; rejected input, a failed batch or any
     * exception gives false.
     */
    public static boolean updateContact(Context cxt, long ncontactid, Contact contact) {
        try {
            return updateContactInternal(cxt, ncontactid, contact) != null;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Returns null for id 0, a null contact, a blank display name or an empty phone list.
     * Otherwise, in one batch, it sets DISPLAY_NAME on the raw contact's structured-name row and
     * inserts a new phone row for each entry. Existing phone rows stay, so calling it twice with
     * the same phones stores them twice. The name update changes nothing if the raw contact has no
     * name row yet.
     */
    private static ContentProviderResult[] updateContactInternal(Context cxt, long ncontactid, Contact contact) {
        if (0L == ncontactid || contact == null) {
            return null;
        }
        if (TextUtil.isNullOrEmptyWithTrim(contact.displayName) || contact.phones == null || contact.phones.isEmpty()) {
            return null;
        }
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(UPDATE_CONTACT_SQL_SELECT_DISPLAY_NAME, new String[] { String.valueOf(ncontactid) })
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.displayName)
                    .build());
    
            for (int i = 0; i < contact.phones.size(); i++) {
                ContactsCommon.ContactValueItem phone = contact.phones.get(i);
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, ncontactid)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.value)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type)
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.customTypeLabel)
                        .build());
            }
    
            SafeContentResolver resolver = new SafeContentResolver(cxt);
            return resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.w(TAG, "updateContact err: ", e);
            return null;
        }
    }
    
    /**
     * Builds an insert for the name, stored as GIVEN_NAME, and one for each phone; each takes
     * RAW_CONTACT_ID from the result of operation 0. The RawContacts insert is then placed at
     * index 0. Aggregation is disabled, so the new raw contact is not merged into an existing
     * contact. Returns the new raw contact id parsed from the first result's URI, or 0 for a null
     * contact or a failed batch.
     */
    public static long addContact(Context cxt, Contact contact) {
        long ret = 0L;
        if (contact == null)
            return ret;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            if (!TextUtil.isNullOrEmptyWithTrim(contact.displayName))
                ops.add(ContentProviderOperation
                        .newInsert(
                                ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                contact.displayName)
                        .build());
            if (contact.phones != null && !contact.phones.isEmpty()) {
                for (ContactsCommon.ContactValueItem e : contact.phones) {
                    ops.add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    e.value)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                    e.type)
                            .withValue(
                                    ContactsContract.CommonDataKinds.Phone.LABEL,
                                    e.customTypeLabel).build());
                }
            }
        } catch (Exception e) {
            // If building the data operations throws, the ones already built are kept and the raw
            // contact is still inserted below.
            Log.w(TAG, "getAddOperationFromContact", e);
        }
        try {
            // Must sit at index 0. applyBatch resolves withValueBackReference(..., 0) against the
            // result of operation 0 when the batch runs, so prepending it after the data
            // operations were built still links them to this raw contact.
            ops.add(
                    0,
                    ContentProviderOperation
                            .newInsert(
                                    ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(
                                    ContactsContract.RawContacts.DIRTY, "1")
                            .withValue(
                                    ContactsContract.RawContacts.AGGREGATION_MODE,
                                    ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                            .build());
            SafeContentResolver resolver = new SafeContentResolver(cxt);
            
            // The batch runs on the platform resolver returned by getRawContentResolver; any
            // exception leaves ret at 0.
            ContentProviderResult[] result = resolver.getRawContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, ops);
            
            if (result != null && result.length > 0) {
                ret = ContentUris.parseId(result[0].uri);
            }
        } catch (Exception e) {
            Log.w(TAG, "ContactLocalEdit add", e);
        }

        return ret;
    }
    
    /**
     * Reads the whole Data table with the fixed projection and leaves the filtering by raw contact
     * id to loadContactData in memory. The cost therefore grows with the size of the address book,
     * not with the number of ids. An id with no data rows produces no Contact.
     */
    public static List<Contact> loadContactDataByIds(Context cxt, long[] rawContactIds) {
        if (rawContactIds == null || rawContactIds.length == 0) {
            return new ArrayList<Contact>(0);
        }

        SafeContentResolver sa = new SafeContentResolver(cxt);
        SafeCursor cursor = sa.query(ContactsContract.Data.CONTENT_URI, 
                CONTACTS_CONTRACT_DATA_PROJECTION, 
                null, null,null);
        if(cursor == null) {
            Log.w(TAG, "loadContactDataByIds null cursor");
            return new ArrayList<Contact>(0);
        }
        if(cursor.getCount() <= 0) {
            cursor.close();
            Log.w(TAG, "loadContactDataByIds query none");
            return new ArrayList<Contact>(0);
        }
        
        Set<Long> rawIds = new HashSet<Long>();
        for (int i = 0; i != rawContactIds.length; ++i) {
            rawIds.add(rawContactIds[i]);
        }
        // loadContactData takes ownership of the cursor and closes it.
        return loadContactData(cursor, rawIds);
    }
    
    /**
     * Builds the photo sub-directory URI of one aggregated contact, which holds its thumbnail.
     */
    public static byte[] loadThumbnailPhoto(Context context, long contactId) {
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        return loadThumbnailPhoto(context, uri);
    }
    
    /**
     * A URI that fails to parse, or any exception while loading, gives null.
     */
    public static byte[] loadThumbnailPhoto(Context context, String uri) {
        try {
            return loadThumbnailPhoto(context, Uri.parse(uri));
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Reads the PHOTO blob from the first row only. Returns null when the cursor is null, has no
     * rows or the blob is NULL.
     */
    public static byte[] loadThumbnailPhoto(Context context, Uri uri) {
        SafeContentResolver resolver = new SafeContentResolver(context);
        SafeCursor cursor = resolver.query(uri, 
                new String[] { ContactsContract.Contacts.Photo.PHOTO }, 
                null, null, null);
        if (null == cursor) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] result = cursor.getBlob(0);
                if (null == result) {
                    return null;
                }
                return result;
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }
    
    /**
     * Uses the display_photo sub-path of the contact, which is opened as a file rather than
     * queried through a cursor.
     */
    public static byte[] loadLargerPhoto(Context context, long contactId) {
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        return loadLargerPhoto(context, uri);
    }
    
    public static byte[] loadLargerPhoto(Context context, String uri) {
        try {
            return loadLargerPhoto(context, Uri.parse(uri));
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Opens the URI for reading and copies the stream into memory in 8192-byte chunks until read
     * returns -1. Returns null for an empty stream or an IOException. The stream is closed in
     * every path that opened it.
     */
    public static byte[] loadLargerPhoto(Context context, Uri uri) {
        InputStream inputStream = null;
        try {
            AssetFileDescriptor fd = new SafeContentResolver(context).openAssetFileDescriptor(uri, "r");
            inputStream = new BufferedInputStream(fd.createInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            final byte[] data = out.toByteArray();
            if (data.length > 0) {
                return data;
            }
        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    private static SafeCursor filterTableByLookupKeys(Context cxt, Uri tableUri, String[] lookupKeys) {
        // Example: keys {"123","4'5"} give data1 IN ('123','4''5') AND mimetype='<phone item
        // type>'. The caller must pass at least one key, because element 0 is read
        // unconditionally, and a null key becomes the text null. The capacity is only a starting
        // size.
        StringBuilder sb = new StringBuilder(lookupKeys.length * 6);
        sb.append(ContactsContract.Data.DATA1);
        sb.append(" IN (");
        // each key is quoted and escaped so it is matched as a literal value
        DatabaseUtils.appendEscapedSQLString(sb, String.valueOf(lookupKeys[0]));
        for (int i = 1; i < lookupKeys.length; ++i) {
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, String.valueOf(lookupKeys[i]));
        }
        sb.append(") AND ");
        sb.append(ContactsContract.Data.MIMETYPE);
        sb.append("='");
        sb.append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        sb.append("'");

        final String select = sb.toString();
        SafeContentResolver sa = new SafeContentResolver(cxt);
        // A null projection returns every column, which loadContactData needs for its column
        // lookups.
        return sa.query(tableUri, null, select, null, null);
    }

    /**
     * Builds selectName IN (id,...); for raw_contact_id and ids {5, 9} the result is
     * raw_contact_id IN (5,9). Longs need no quoting, and the array must hold at least one id
     * because element 0 is appended first.
     */
    private static SafeCursor filterTableByIds(Context cxt, Uri tableUri, String selectName, long[] contactIds) {
        StringBuilder sb = new StringBuilder(contactIds.length * 6);
        sb.append(selectName);
        sb.append(" IN (");
        sb.append(contactIds[0]);

        for (int i = 1; i < contactIds.length; ++i) {
            sb.append(",");
            sb.append(contactIds[i]);
        }
        sb.append(")");

        final String select = sb.toString();
        SafeContentResolver sa = new SafeContentResolver(cxt);
        return sa.query(tableUri, null, select, null, null);
    }
    
    /**
     * Groups data rows into one Contact per raw contact id, in the order each id is first seen.
     * Rows whose raw contact is missing from a non-null rawContactIdFilter are skipped. Name rows
     * set the display name, phone and email rows are appended, and other mime types are ignored.
     * Returns an empty list when there are no rows or reading fails, but null when handling a
     * single row throws. Any non-null cursor is closed before returning.
     */
    public static List<Contact> loadContactData(SafeCursor cursor, Set<Long> rawContactIdFilter) {
        if(cursor == null) {
            Log.w(TAG, "loadContactData null cursor");
            return new ArrayList<Contact>(0);
        }
        if(cursor.getCount() <= 0) {
            cursor.close();
            Log.w(TAG, "loadContactData query none");
            return new ArrayList<Contact>(0);
        }
        
        try {
            if(!cursor.moveToFirst()) {
                Log.w(TAG, "loadContactData cursor.moveToFirst() fail");
                return new ArrayList<Contact>(0);
            }
            
            // getColumnIndex returns -1 for a column the cursor lacks, so the cursor must carry
            // the columns below. Name, phone number and email address all resolve to DATA1, and
            // the type and label columns resolve to DATA2 and DATA3.
            final int cMimeTypeCol = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
            final int cContactIdCol = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            final int cRawContactIdCol = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
            final int cNameCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
            final int cPhoneValueCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            final int cPhoneTypeCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            final int cPhoneLabelCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
            final int cEmailValueCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
            final int cEmailTypeCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
            final int cEmailLabelCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL);

            long contactId;
            long rawContactId;
            LongSparseArray<Contact> contactMap = new LongSparseArray<Contact>();
            List<Contact> contactList = new ArrayList<Contact>();

            do {
                contactId = cursor.getLong(cContactIdCol);
                rawContactId = cursor.getLong(cRawContactIdCol);
                // Inside a do-while, continue jumps to the moveToNext condition, so skipped rows
                // still advance the cursor.
                if(rawContactIdFilter != null && !rawContactIdFilter.contains(rawContactId)) {
                    continue;
                }
                // contactMap and contactList hold the same Contact objects: the map finds the
                // Contact for a later row of the same raw id, and the list keeps the result order.
                Contact contact = contactMap.get(rawContactId);
                if (contact == null) {
                    contact = new Contact();
                    
                    contact.setContactId(contactId);
                    contact.rawContactId = rawContactId;

                    contactMap.put(rawContactId, contact);
                    contactList.add(contact);
                }
                try {
                    // A row with a NULL mime type makes equals throw here, and the catch below
                    // turns the whole result into null.
                    String dataType = cursor.getString(cMimeTypeCol);
                    if (dataType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        getDisplayNameFromCursor(cursor, contact, cNameCol);
                    } else if (dataType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                        getPhoneFromCursor(cursor, contact, cPhoneValueCol,cPhoneTypeCol,cPhoneLabelCol);
                    } else if (dataType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        getEmailFromCursor(cursor, contact, cEmailValueCol, cEmailTypeCol, cEmailLabelCol);
                    } 
                } catch (Exception e) {
                    Log.w(TAG, "loadContactData err, contactId: ", rawContactId, e);
                    return null;
                }
            } while (cursor.moveToNext());

            return contactList;
        }
        catch(Exception e) {
            Log.w(TAG, "loadContactData err:", e);
        }
        finally {
            cursor.close();
        }
        return new ArrayList<Contact>(0);
    }
    
    /**
     * Hands the name to Contact.updateDisplayName, with a NULL column turned into an empty string.
     */
    private static void getDisplayNameFromCursor(SafeCursor cursor, Contact contact, int index) {
        String displayName = getNonNullString(cursor, index);
        contact.updateDisplayName(displayName);
    }
    
    /**
     * Tags the item with mimeType 1, reads the type and label, and passes the number through
     * PhoneUtil.unformatPhoneNumber before appending it to the contact's phones.
     */
    private static void getPhoneFromCursor(SafeCursor cursor, Contact contact, int cPhoneValueCol, int cPhoneTypeCol, int cPhoneLabelCol) {
        ContactsCommon.ContactValueItem phone = new ContactsCommon.ContactValueItem();
        phone.mimeType = 1;
        phone.type = cursor.getInt(cPhoneTypeCol);
        phone.customTypeLabel = getNonNullString(cursor, cPhoneLabelCol);
        phone.value = PhoneUtil.unformatPhoneNumber(getNonNullString(cursor, cPhoneValueCol));
        contact.phones.add(phone);
    }
    
    /**
     * Works like getPhoneFromCursor but tags the item with 2 and keeps the address exactly as
     * stored.
     */
    private static void getEmailFromCursor(SafeCursor cursor, Contact contact, int cEmailValueCol, int cEmailTypeCol, int cEmailLabelCol) {
        ContactsCommon.ContactValueItem email = new ContactsCommon.ContactValueItem();
        email.mimeType = 2;
        email.type = cursor.getInt(cEmailTypeCol);
        email.customTypeLabel = getNonNullString(cursor, cEmailLabelCol);
        email.value = getNonNullString(cursor, cEmailValueCol);
        contact.emails.add(email);
    }
    
    private static void getOrganizationFromCursor(SafeCursor cursor, Contact contact, 
            int cType, int cLabel, int cOrganization, int cTitle, int cDepartment, int cWorkLocation) {
        ContactsCommon.OrganizationItem org = new ContactsCommon.OrganizationItem();
        org.mimeType = 3;
        org.type = cursor.getInt(cType);
        org.customTypeLabel = getNonNullString(cursor, cLabel);
        org.organization = getNonNullString(cursor, cOrganization);
        org.title = getNonNullString(cursor, cTitle);
        org.department = getNonNullString(cursor, cDepartment);
        org.workLocation = getNonNullString(cursor, cWorkLocation);
        contact.organizations.add(org);
    }
    
    private static void getNoteFromCursor(SafeCursor cursor, Contact contact, int index) {
        ContactsCommon.ContactValueItem note = new ContactsCommon.ContactValueItem();
        note.mimeType = 4;
        note.value = getNonNullString(cursor, index);
        contact.notes.add(note);
    }
    
    /**
     * Turns a SQL NULL into an empty string, so the item fields filled from it are never null.
     */
    private static String getNonNullString(Cursor cursor, int index) {
        String result = cursor.getString(index);
        if (null == result) {
            return "";
        } else {
            return result;
        }
    }

}
