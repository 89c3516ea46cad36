/*
 * Stores and looks up rows that map a phone string to a contact id, a position and a length, in a
 * SQLite table whose phone column has a unique index. Each public method opens its own
 * ContactIndexDBHelper, runs one query, replace or delete, and closes the helper in a finally
 * block, so no connection is held between calls. bulidContentValues turns items into
 * ContentValues, and parseContentValues reads rows back by column position. Errors are logged and
 * reported as null, -1, false or 0 instead of being thrown.
 */
package com.tencent.pb.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SafeCursor;

import java.util.ArrayList;
import java.util.List;

public class ContactIndexDao
{
	private static final String TAG = "ContactIndexDao";
	/**
	 * The column order here (_id, contact_id, phone, position, length) is the order
	 * parseContentValues relies on when it reads indexes 0 to 4.
	 */
	public static final String SQL_CREAT_TABLE_CONTACT_INDEX = "CREATE TABLE IF NOT EXISTS " + ContactIndexConstants.TABLE_NAME
	        + "(" + ContactIndexConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	        + ContactIndexConstants.COLUMN_CONTACT_ID +" INTEGER, "
	        + ContactIndexConstants.COLUMN_PHONE +" TEXT, "
	        + ContactIndexConstants.COLUMN_POSTION +" INTEGER, "
	        + ContactIndexConstants.COLUMN_LENGTH +" INTEGER"
	        + ")";
	public static interface ContactIndexConstants
	{
		String TABLE_NAME = "tb_contacts_index";
		String COLUMN_ID = "_id";
		String COLUMN_CONTACT_ID = "contact_id";
		String COLUMN_PHONE = "phone";
		String COLUMN_POSTION = "position";
		String COLUMN_LENGTH = "length";
	}

	/**
	 * The unique index allows at most one row per phone, so a lookup by phone only needs the first
	 * row of the cursor.
	 */
	public static final String SQL_CREATE_PHONE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS idx_phone ON "+ ContactIndexConstants.TABLE_NAME +"("+ContactIndexConstants.COLUMN_PHONE+")";

	public static final String SQL_QUERY_PHONE = ContactIndexConstants.COLUMN_PHONE +"=?";

	/**
	 * Returns null when no row matches, when the cursor is null or when any exception occurs, so
	 * callers cannot tell a miss from a failure.
	 */
	public static ContactIndexItem getIndexByPhone(final Context context, final String phone)
	{

		SuperDBHelper helper = null;
		try {
			helper = new ContactIndexDBHelper(context);
			SafeCursor cursor = helper.query(ContactIndexConstants.TABLE_NAME,
				null,
				SQL_QUERY_PHONE,
				new String[]{phone},
				null,
				null, null);
			if (cursor == null)
			{
				Log.w(TAG, "getIndexByPhone null: ", phone);
				return null;
			}
			try
			{
				// An empty result makes moveToFirst false and gives null rather than a default
				// item.
				ContactIndexItem item= cursor.moveToFirst()? parseContentValues(cursor):null;
				Log.d(TAG, "getIndexByPhone item: ", item, phone);
				return item;
			} catch (Exception e) {
				return null;
			}finally
			{
				cursor.close();
			}

		}catch (Exception e){
			Log.w(TAG, "getIndexByPhone ", e);
			}
		finally {
			// The cursor has already been closed by the inner finally block before the helper is
			// closed here.
			if(helper!=null)helper.close();
		}
		return null;

	}

	/**
	 * Returns the value from replaceData, or -1 if either argument is null or the write throws.
	 */
	public static long put(final Context context, final ContactIndexItem item)
	{
		if (context == null || item == null)
		{
			Log.w(TAG, "put null");
			return -1;
		}
		try
		{
			SuperDBHelper helper = new ContactIndexDBHelper(context);
			try {
				return helper.replaceData(ContactIndexConstants.TABLE_NAME, null, bulidContentValues(item));
			}finally {
				helper.close();
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "put err: ", e);
			return -1;
		}
	}

	/**
	 * All items are converted first and the whole list goes to apptchReplaceData in one call; an
	 * empty list is passed through unchanged.
	 */
	public static  boolean putAll(final Context context,final List<ContactIndexItem> list){
		if (context == null || list == null)
		{
			Log.w(TAG, "put null");
			return false;
		}
		try
		{

			SuperDBHelper helper = new ContactIndexDBHelper(context);
			try {
				List<ContentValues> datas = new ArrayList<ContentValues>(list.size());
				for(ContactIndexItem item:list){
					datas.add(bulidContentValues(item));
					}
				return helper.apptchReplaceData(ContactIndexConstants.TABLE_NAME, null, datas);
				}finally {
				helper.close();
			}
			}
		catch (Exception e)
		{
			Log.w(TAG, "put err: ", e);
			return false;
			}
	}
	private static ContentValues bulidContentValues(final ContactIndexItem item)
	{
		final ContentValues values = new ContentValues();
		// An _id of 0 means the item has no row id yet, so the column is left out and
		// AUTOINCREMENT assigns one; a nonzero id is written explicitly.
		if (0 != item._id)
		{
			values.put(ContactIndexConstants.COLUMN_ID, item._id);
		}

		values.put(ContactIndexConstants.COLUMN_CONTACT_ID, item.contactId);
		values.put(ContactIndexConstants.COLUMN_PHONE, item.phone);
		values.put(ContactIndexConstants.COLUMN_POSTION, item.postion);
		values.put(ContactIndexConstants.COLUMN_LENGTH, item.length);
		return values;
	}

	private static ContactIndexItem parseContentValues(Cursor cursor)
	{
		ContactIndexItem item = new ContactIndexItem();
		// The null projection in getIndexByPhone returns every column in table order, which is why
		// fixed indexes work here.
		item._id = cursor.getLong(0);
		item.contactId = cursor.getLong(1);
		item.phone = cursor.getString(2);
		item.postion = cursor.getLong(3);
		item.length = cursor.getInt(4);
		return item;
	}

	/**
	 * A null where clause deletes every row. The result is the deleted-row count, and it is 0 both
	 * on error and for an empty table.
	 */
	public static int clear(final Context context)
	{
		try
		{
			SuperDBHelper helper = new ContactIndexDBHelper(context);
			try {
				return helper.deleteData(ContactIndexConstants.TABLE_NAME, null, null);
			}finally {
				helper.close();
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "clear err: ", e);
			return 0;
		}
	}

}
