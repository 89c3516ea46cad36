/*
 * Opens a per-account SQLite database named from the uin, e.g. uin 100 gives "100syncMsg.db", and
 * creates the single offline-message table tb_msg. The schema is at version 1; upgrades and
 * triggers are empty overrides.
 */
package com.tencent.wecall.pbqcmsg.dao;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class PbQcMsgDBHelper extends SuperDBHelper {
    private static final int DB_VERSION = 1;

    public PbQcMsgDBHelper(int uin) {
        super(WwUtil.APPLICATION_CONTEXT, getPath(uin), null, DB_VERSION);
    }

    /**
     * No separator between the uin and the name, so this name differs from
     * FileDefine.getSyncMsgDB, which would give "100_syncmsg.db".
     */
    private static String getPath(int uin) {
        return uin + "syncMsg.db";
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        safeExecSQL(db, TB_MSG_CREATE);
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * SQL errors are logged and swallowed, so a failed CREATE does not reach the caller.
     */
    private void safeExecSQL(SQLiteDatabase db, String sql) {
        try {
            Log.d("PbOwnMsgDBHelper", sql);
            db.execSQL(sql);
        } catch (Exception e) {
            Log.w("PbOwnMsgDBHelper", "execSql" + e);
        }
    }

    /**
     * IF NOT EXISTS makes a repeated create harmless. The column names here must match the
     * PbQcMsgDBDef constants that the DAO uses.
     */
    private static final String TB_MSG_CREATE = "CREATE TABLE IF NOT EXISTS tb_msg"
            + "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "unique_id INTEGER,"
            + "address_uuid INTEGER,"
            + "date INTEGER DEFAULT(0),"
            + "client_date INTEGER DEFAULT(0),"
            + "type INTEGER,"
            + "incoming_type INTEGER," // 进入的消息类型
            + "data BLOB,"
            + "sync_seq INTEGER DEFAULT(0),"
            + "sync_optype INTEGER DEFAULT(0),"
            + "fromAccount BLOB," // from account proto (ProtocolContacts.Account)
                                  // serialization to obj
            + "expand1 TEXT," // 扩展字段
            + "expand2 BLOB"  // 扩展字段
            + ")";
}
