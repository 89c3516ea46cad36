/*
 * Stores, reads and prunes step-counter samples, each a cumulative sensor reading paired with the
 * time it was taken. Every method gets the shared database helper, builds its WHERE clause by
 * string concatenation and catches its own exceptions. Callers therefore never see a failure:
 * inserts and deletes only log it, and queries return an empty or partial list.
 */
package com.tencent.wework.stepcounter.dao;

import android.content.ContentValues;
import android.util.Log;

import com.tencent.wework.common.utils.SafeCursor;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

public class StepCounterDao {

    private static final String TAG = "StepCounterDao";

    /**
     * Writes one row from the item's step and time, and SQLite assigns the id column.
     */
    public static void insertStepItem(StepItem stepItem) {
        StepCounterDBHelper dbHelper = StepCounterDBHelper.getSingleInstance();
        if (dbHelper == null) {
            WwLog.log(Log.WARN, TAG, "insertStepItem fail: getDbHelper null");
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PbStepDBDef.COLUMN_CLIENT_STEP, stepItem.getStep());
            contentValues.put(PbStepDBDef.COLUMN_CLIENT_DATE, stepItem.getTime());
            // The row id or error result is only logged and is not returned.
            long ret = dbHelper.insertData(PbStepDBDef.TB_NAME_STEP, null, contentValues);
            android.util.Log.w(TAG, "insert result :" + ret);
        } catch (Exception e) {
            WwLog.log(Log.WARN, TAG, "insertStepItem error :" + e.getMessage());
        }
    }

    /**
     * Both bounds are exclusive, so a row timestamped exactly at start or at end is left out.
     */
    public static List<StepItem> queryTodayStep(long start, long end) {
        List<StepItem> stepList = new ArrayList<>();
        StepCounterDBHelper dbHelper = StepCounterDBHelper.getSingleInstance();
        if (dbHelper == null) {
            WwLog.log(Log.WARN, TAG, "queryTodayStep fail: getDbHelper null");
            return stepList;
        }
        StringBuilder selection = new StringBuilder();
        selection.append(PbStepDBDef.COLUMN_CLIENT_DATE).append("> '").append(start).append("'")
                .append(" and ").append(PbStepDBDef.COLUMN_CLIENT_DATE).append("< '").append(end).append("'");
        SafeCursor cursor = null;
        try {
            // Rows come back sorted by client_date in ascending order, which the manager's delta
            // summing needs.
            cursor = dbHelper.query(PbStepDBDef.TB_NAME_STEP, null, selection.toString(), null,
                    null, null, PbStepDBDef.COLUMN_CLIENT_DATE);
        } catch (Throwable e1) {
            Log.w(TAG, "queryTodayStep", e1);
            return stepList;
        }
        if (cursor == null) {
            Log.w(TAG, "queryTodayStep cursor null");
            return stepList;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    StepItem item = new StepItem();
                    // Indexes 0, 1 and 2 work because the null projection returns all columns in
                    // table order: id, client_date, client_step.
                    item.setId(cursor.getInt(0));
                    item.setTime(cursor.getLong(1));
                    item.setStep(cursor.getInt(2));
                    stepList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e2) {
            // If an error occurs partway through the read, the items already added are kept, so
            // the list may be partial.
            Log.w(TAG, "queryTodayStep cusor ", e2);
        } finally {
            cursor.close();
        }
        WwLog.log(Log.WARN, TAG, "query end list.size :" + stepList.size() + stepList.toString());
        return stepList;
    }

    /**
     * Removes rows whose client_date is strictly less than time, and only logs the delete count.
     */
    public static void delDataBeforeTime(long time) {
        StepCounterDBHelper dbHelper = StepCounterDBHelper.getSingleInstance();
        if (dbHelper == null) {
            WwLog.log(Log.WARN, TAG, "delDataBeforeTime fail: getDbHelper null");
            return;
        }
        try {
            StringBuilder selection = new StringBuilder();
            selection.append(PbStepDBDef.COLUMN_CLIENT_DATE).append("< '").append(time).append("'");
            long result = dbHelper.deleteData(PbStepDBDef.TB_NAME_STEP, selection.toString(), null);
            android.util.Log.w(TAG, "delDataBeforeTime result :" + result);
        } catch (Throwable e) {
            WwLog.log(Log.WARN, TAG, "insertStepItem error :" + e.getMessage());
        }
    }
}
