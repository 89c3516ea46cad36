/*
 * Opens a per-corporation SQLite database named "wwemoji_" plus the current account's corp id plus
 * ".db". On creation it runs the emoji table's create statement from EmojiInfoStorage, while
 * trigger creation and upgrade do nothing.
 */
package com.tencent.pb.emoji.storage;

import android.content.Context;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.weworklocal.account.api.IAccount;

public class EmojiDbHelper extends SuperDBHelper
{
    private static final String TAG = "EmojiDbHelper";
    private static final String DB_NAME = "wwemoji";
    private static final int DB_VERSION = 1;

    public interface IFactory
    {
        public String[] getSQLs();
    }

    public EmojiDbHelper(Context context)
    {
        // The corp id is read at construction, so an account must be available then.
        super(context, DB_NAME + "_" + IAccount.get().getCorpId() + ".db", null, DB_VERSION);
        WwLog.d(TAG, "EmojiDb Name：", DB_NAME + "_" + IAccount.get().getCorpId() + ".db");
    }

    /**
     * Example: getCreateSqls("id INTEGER, md5 TEXT", "emoji") returns "CREATE TABLE IF NOT EXISTS
     * emoji ( id INTEGER, md5 TEXT);".
     */
    public static String getCreateSqls(String columnSqls, String tableName)
    {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ( ";
        return sql + columnSqls + ");";
    }

    @Override
    public void createTrigger(SQLiteDatabase db)
    {

    }

    /**
     * Empty, so raising DB_VERSION alters no existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL(EmojiInfoStorage.SQL_CREATE);
        WwLog.d(TAG, "createTable sql: ", EmojiInfoStorage.SQL_CREATE);
    }

}
