package com.tencent.moai.database.sqlite;

import android.content.Context;

/**
 * The database layer of the app. Its databases are Android's SQLite, which is always loaded, so
 * load only records the application context.
 */
public final class SQLiteDatabase {

    private static final String TAG = "SQLiteDatabase";

    private static Context sContext;

    private SQLiteDatabase() {
    }

    public static synchronized void load(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        SQLiteDebug.Log.i(TAG, "loaded, using the platform SQLite");
    }
}
