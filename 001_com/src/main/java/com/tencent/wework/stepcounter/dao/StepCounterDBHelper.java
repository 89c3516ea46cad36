/*
 * Opens the step.db SQLite database as a lazily created, process-wide instance and creates the one
 * step table when the database is created. Statements run through a helper that logs failures and
 * swallows them, so a failed creation shows up only as later query or insert errors.
 */
package com.tencent.wework.stepcounter.dao;

import android.database.sqlite.SQLiteDatabase;
import com.tencent.pb.common.db.SuperDBHelper;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

public class StepCounterDBHelper extends SuperDBHelper {

    private static final int DB_VERSION = 1;

    private static volatile StepCounterDBHelper mInstance = null;

    /**
     * The DAO reads rows by column index and relies on this column order: id, client_date,
     * client_step.
     */
    private static final String TB_STEP_CREATE = "CREATE TABLE IF NOT EXISTS " + PbStepDBDef.TB_NAME_STEP
            + "(" + PbStepDBDef.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + PbStepDBDef.COLUMN_CLIENT_DATE
            + " INTEGER DEFAULT(0)," + PbStepDBDef.COLUMN_CLIENT_STEP + " INTEGER)";

    public static StepCounterDBHelper getSingleInstance() {
        if (mInstance == null) {
            synchronized (StepCounterDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new StepCounterDBHelper();
                }
            }
        }
        return mInstance;
    }

    public StepCounterDBHelper() {
        super(WwUtil.APPLICATION_CONTEXT, getPath(), null, DB_VERSION);
    }

    /**
     * Any exception from execSQL is logged as a warning and is not rethrown.
     */
    private void safeExecSQL(SQLiteDatabase database, String sql) {
        try {
            Log.d("StepCounterDBHelper", sql);
            database.execSQL(sql);
        } catch (Exception e) {
            Log.w("StepCounterDBHelper", "execSql" + e);
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        safeExecSQL(db, TB_STEP_CREATE);
    }

    @Override
    public void createTrigger(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String getPath() {
        return "step.db";
    }
}
