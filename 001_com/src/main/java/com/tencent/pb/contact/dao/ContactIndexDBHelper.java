/*
 * Opens the SQLite database phone_contacts_index.db at version 1 and creates its one table,
 * tb_contacts_index. Each row holds a contact id, a phone string, and integer position and length
 * values.
 */
package com.tencent.pb.contact.dao;

import android.content.Context;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.common.utils.Log;

/**
 * 联系人索引数据库访问类。
 */
public class ContactIndexDBHelper extends SuperDBHelper {
    
    private static final String TAG = "ContactIndexDBHelper";

    private static final String DB_NAME = "phone_contacts_index.db";
    
    private static final int DB_VERSION = 1;

    public ContactIndexDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // The unique index on phone lets each phone string appear in at most one row, so inserting
        // a duplicate fails under SQLite's default conflict handling. IF NOT EXISTS makes both
        // statements safe to run again on an existing database.
        String sql = "CREATE TABLE IF NOT EXISTS tb_contacts_index(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contact_id INTEGER, " + 
                "phone TEXT, " + 
                "position INTEGER, " + 
                "length INTEGER)";
        db.execSQL(sql);
        Log.d(TAG, "createTable sql: ", sql);
        sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_phone ON tb_contacts_index(phone)";
        db.execSQL(sql);
        Log.d(TAG, "createTable index: ", sql);
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
