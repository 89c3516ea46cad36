/*
 * Abstract SQLiteOpenHelper base that wraps common reads and writes so failures are logged and
 * turned into null, -1, 0 or false instead of thrown. Subclasses supply the schema: onCreate calls
 * createTable and then createTrigger, in that order. Read helpers wrap each returned Cursor in
 * SafeCursor. Batch helpers open a transaction first, run every row inside it, and always end it
 * in a finally block, so a failure rolls back the whole batch. The database name is kept only as a
 * log label.
 */
package com.tencent.pb.common.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SafeCursor;

import java.util.List;

public abstract class SuperDBHelper extends SQLiteOpenHelper {
    private String TAG = "IO";
	private String DB_NAME;

    /**
     * The factory argument is ignored; null is always passed, so the default cursor factory is
     * used.
     */
    public SuperDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
		DB_NAME = name;
    }

    abstract protected void createTable(SQLiteDatabase db);

    abstract protected void createTrigger(SQLiteDatabase db);

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, DB_NAME, "onCreate");
        // Tables are created before triggers, since triggers may refer to those tables.
        this.createTable(db);
        this.createTrigger(db);
    }

    /**
     * The default SQLiteOpenHelper.onDowngrade throws. This empty override lets a lower version
     * open with the existing schema left unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

    /**
     * Runs raw SQL with no bind arguments on the readable database. It returns null when the query
     * yields no cursor or when any Throwable is raised.
     */
    public SafeCursor query(String sql) {
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().rawQuery(sql, null);
            if (cursor != null) {
                SafeCursor safeCursor = new SafeCursor(cursor);
                return safeCursor;

            } else {
                return null;
            }
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, "query error");
            Log.w(TAG, DB_NAME, e);
        }
        return null;
    }

    public SafeCursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        try {
            Cursor cursor = this.getReadableDatabase().query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy);
            return cursor != null ? new SafeCursor(cursor) : null;
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return null;
        }
    }

    public SafeCursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        try {
            Cursor cursor = this.getReadableDatabase().query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
            return cursor != null ? new SafeCursor(cursor) : null;
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return null;
        }
    }

    /**
     * Unlike the query overloads, this uses the writable database. It still returns a SafeCursor,
     * typed as a plain Cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            Cursor cursor = this.getWritableDatabase().rawQuery(sql, selectionArgs);
            return cursor != null ? new SafeCursor(cursor) : null;
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return null;
        }
    }

    /**
     * Only SQLException is caught; other runtime exceptions reach the caller.
     */
    public boolean noneQuery(String queryStr) {
        try {
            this.getWritableDatabase().execSQL(queryStr);
            return true;
        } catch (android.database.SQLException e) {
            Log.w(TAG, DB_NAME, e);
            return false;
        }
    }

    public boolean execSQL(String sql) {
        Log.d(TAG, DB_NAME, "noneQuery|queryStr=", sql);
        try {
            this.getWritableDatabase().execSQL(sql);
            return true;
        } catch (android.database.SQLException e) {
            Log.w(TAG, DB_NAME, e);
            return false;
        }
    }

    public long insertData(String table, String nullColumnHack, ContentValues contentValues) {
        // contentValues.toString() runs before the try, so a null contentValues throws here and is
        // not converted to -1.
        Log.d(TAG, DB_NAME, "table =" + table + "ContentValues = " + contentValues.toString());
        try {
            // SQLiteDatabase.insert already returns -1 on a failed insert, so callers cannot tell
            // that apart from a caught exception.
            return this.getWritableDatabase().insert(table, nullColumnHack, contentValues);
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return -1L;
        }
    }

    public long replaceData(String table, String nullColumnHack, ContentValues contentValues) {
        Log.d(TAG, DB_NAME, "insertData|table=", table);
        try {
            return this.getWritableDatabase().replace(table, nullColumnHack, contentValues);
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return -1L;
        }
    }

    public boolean apptchInsertData(String table, String nullColumnHack,
            List<ContentValues> contentValuesList) {
        Log.d(TAG, DB_NAME, "apptchInsertData|table=", table);
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (null == db) {
                return false;
            }
            // The transaction is begun in its own try block, so the finally below only ends a
            // transaction that really started.
            db.beginTransaction();
        } catch (Exception e) {
            return false;
        }

        try {
            int size = contentValuesList.size();
            for (int i = 0 ; i < size; i++) {
                ContentValues contentValues = contentValuesList.get(i);
                // insert reports a row failure by returning -1, not by throwing. Failed rows
                // therefore do not stop the loop, and the batch still commits. An empty list
                // commits nothing and returns true.
                db.insert(table, nullColumnHack, contentValues);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return false;
        } finally {
            try {
                // Exceptions from endTransaction are swallowed, so the return value set above
                // stands.
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    public boolean apptchReplaceData(String table, String nullColumnHack,
            List<ContentValues> contentValuesList) {
        Log.d(TAG, DB_NAME, "apptchReplaceData|table=", table);
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            if (null == db) {
                return false;
            }
            db.beginTransaction();
        } catch (Exception e) {
            return false;
        }

        try {
            int size = contentValuesList.size();
            for (int i = 0; i < size; i++) {
                ContentValues contentValues = contentValuesList.get(i);
                // Same contract as apptchInsertData, except that a replace returning -1 is also
                // ignored and the batch still commits.
                db.replace(table, nullColumnHack, contentValues);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * whereClauseList is read by the same index as contentValuesList, so it must be at least as
     * long. A shorter list throws, which is caught, and the batch returns false. Where clauses get
     * no bind arguments and must be complete SQL.
     */
    public boolean transactionUpdateData(String table, List<String> whereClauseList, List<ContentValues> contentValuesList) {
        Log.d(TAG, DB_NAME, "transactionInsertData|table=", table);
        SQLiteDatabase db;
        boolean bResult = true;
        try {
            db = this.getWritableDatabase();
            if (null == db) {
                return false;
            }
            db.beginTransaction();
        } catch (Exception e) {
            return false;
        }
        try {
            for (int i = 0; i < contentValuesList.size(); i++) {
                if (db.update(table,
                        contentValuesList.get(i), whereClauseList.get(i), null) > 0) {
                    continue;
                }else {
                    // An update that matches no rows also aborts the batch. For example, with
                    // three updates where the second matches 0 rows, the loop breaks,
                    // setTransactionSuccessful is skipped, and endTransaction rolls back the first
                    // update.
                    bResult = false;
                    break;
                }
            }

            if (bResult) {
                db.setTransactionSuccessful();
            }
            return bResult;

        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Log.w(TAG, DB_NAME, e);
            }
        }
        // Reached only when a Throwable was caught inside the loop; the transaction has already
        // been rolled back.
        return false;
    }

    public boolean transactionReplaceData(String table, String nullColumnHack,
            List<ContentValues> contentValuesList) {
        Log.d(TAG, DB_NAME, "transactionReplaceData|table=", table);
        SQLiteDatabase db;
        boolean bResult = true;
        try {
            db = this.getWritableDatabase();
            if (null == db) {
                return false;
            }
            db.beginTransaction();
        } catch (Exception e) {
            return false;
        }
        try {
            for (int i = 0; i < contentValuesList.size(); i++) {
                // Any replace that does not return a positive row id stops the loop. The whole
                // batch is then rolled back, as in transactionUpdateData.
                if (db.replace(table, nullColumnHack,
                        contentValuesList.get(i)) > 0) {
                    continue;
                }else {
                    bResult = false;
                    break;
                }
            }

            if (bResult) {
                db.setTransactionSuccessful();
            }

            return bResult;

        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Log.w(TAG, DB_NAME, e);
            }
        }
        return false;
    }

    public int deleteData(String table, String whereClause, String[] whereArgs) {
        Log.d(TAG, DB_NAME, "deleteData|table=", table);
        try {
            return this.getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
            // -1 marks an exception here, which keeps it apart from a normal count of 0 deleted
            // rows.
            return -1;
        }
    }

    public int updateData(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // An exception leaves ret at 0, which looks the same as an update that matched no rows.
        int ret = 0;
        try {
            ret = this.getWritableDatabase().update(table, values, whereClause, whereArgs);
        } catch (Throwable e) {
            Log.w(TAG, DB_NAME, e);
        }

        return ret;
    }


    @Override
    public synchronized void close() {
        try {
            super.close();
        } catch (Throwable t) {
            Log.w(TAG, DB_NAME, t);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void dbBeginTransactionNonExclusiveIfCan(SQLiteDatabase db) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }

    }

}
