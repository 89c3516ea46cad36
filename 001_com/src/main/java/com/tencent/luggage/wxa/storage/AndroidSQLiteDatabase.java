/*
 * Adapts an Android SQLiteDatabase to the ISQLiteDatabaseEx interface by passing each call on to
 * the one wrapped instance, which the object keeps for its whole lifetime. Most methods forward
 * their arguments unchanged. The adapter adds a boolean result to SQL execution and a status code
 * to ending a transaction. It also turns the integer limit into the string form that the platform
 * query expects.
 */
package com.tencent.luggage.wxa.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.mm.sdk.storage.ISQLiteDatabaseEx;

public class AndroidSQLiteDatabase implements ISQLiteDatabaseEx {
    private static final String TAG = "Luggage.AndroidSQLiteDatabase";
    /**
     * The wrapped database is closed by close(). After that, platform calls on it throw
     * IllegalStateException, so the adapter should not be used again.
     */
    private final SQLiteDatabase mWrappedInstance;

    public AndroidSQLiteDatabase(SQLiteDatabase toWrap) {
        this.mWrappedInstance = toWrap;
    }

    @Override
    public boolean isClose() {
        // Returns the inverse of isOpen, so this is true once the wrapped database has been
        // closed.
        return !this.mWrappedInstance.isOpen();
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.mWrappedInstance.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return this.mWrappedInstance.rawQuery(sql, selectionArgs);
    }

    @Override
    public boolean execSQL(String table, String sql) {
        // A SQLException is caught and reported as false, so the caller learns of a failing
        // statement from the return value. Any other runtime exception still propagates.
        try {
            this.mWrappedInstance.execSQL(sql);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return this.mWrappedInstance.insert(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return this.mWrappedInstance.update(table, values, whereClause, whereArgs);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return this.mWrappedInstance.replace(table, nullColumnHack, initialValues);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return this.mWrappedInstance.delete(table, whereClause, whereArgs);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, int limit) {
        // The limit is passed as its decimal string. For example, 20 becomes "20" and is placed in
        // the query's LIMIT clause.
        return this.mWrappedInstance.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, String.valueOf(limit));
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, int limit, String sortOrder) {
        return this.mWrappedInstance.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, String.valueOf(limit));
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs, int flag) {
        return this.mWrappedInstance.rawQuery(sql, selectionArgs);
    }

    @Override
    public synchronized long beginTransaction(long id) {
        // Starts a platform transaction and returns the caller's id unchanged. Within this class,
        // the id is used again only in the error log written by endTransaction.
        this.mWrappedInstance.beginTransaction();
        return id;
    }

    @Override
    public synchronized int endTransaction(long beginTransactionId) {
        // Each ended transaction is first marked successful, so its changes are committed. If
        // either call throws, the exception is logged with the id and -3 is returned; otherwise
        // the result is 0. Both transaction methods synchronize on this adapter.
        try {
            this.mWrappedInstance.setTransactionSuccessful();
            this.mWrappedInstance.endTransaction();
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, "endTransaction(%d)", Long.valueOf(beginTransactionId));
            return -3;
        }
        return 0;
    }

    @Override
    public void close() {
        this.mWrappedInstance.close();
    }
}
