// Stand-in for the mini-program runtime's database interface, as the app's SQLite adapter implements it.
package com.tencent.mm.sdk.storage;

import android.content.ContentValues;
import android.database.Cursor;

public interface ISQLiteDatabaseEx {
    boolean isClose();

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, int limit);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, int limit, String sortOrder);

    Cursor rawQuery(String sql, String[] selectionArgs);

    Cursor rawQuery(String sql, String[] selectionArgs, int flag);

    boolean execSQL(String table, String sql);

    long insert(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    long replace(String table, String nullColumnHack, ContentValues initialValues);

    int delete(String table, String whereClause, String[] whereArgs);

    long beginTransaction(long id);

    int endTransaction(long beginTransactionId);

    void close();
}
