/*
 * Extends CursorWrapper so that failing cursor calls are logged and return a fallback value
 * instead of throwing. When a move hits an IllegalStateException, the move methods try a later row
 * instead. A caller iterating with moveToFirst and moveToNext may therefore skip unreadable rows
 * rather than stop.
 */
package com.tencent.wework.common.utils;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SafeCursor extends CursorWrapper {
    public SafeCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Any failure is treated as an empty cursor.
     */
    public int getCount() {
        int count = 0;
        try {
            return super.getCount();
        } catch (Throwable th) {
            WwLog.w("gray", "SafeCursor getCount ", th);
            return count;
        }
    }

    public void close() {
        try {
            super.close();
        } catch (Throwable th) {
            WwLog.w("gray", "SafeCursor close ", th);
        }
    }

    /**
     * Catches only Exceptions, and -1 matches the wrapped cursor's result for "no such column".
     */
    public int getColumnIndex(String columnName) {
        try {
            return super.getColumnIndex(columnName);
        } catch (Exception e) {
            WwLog.w("gray", "SafeCursor getColumnIndex ", e);
            return -1;
        }
    }

    /**
     * On IllegalStateException the first row is skipped: with a count of 3 it moves to position 1,
     * and with 0 or 1 rows it returns false.
     */
    public boolean moveToFirst() {
        try {
            return super.moveToFirst();
        } catch (IllegalStateException e) {
            WwLog.w("gray", "SafeCursor moveToFirst ", e);
            try {
                int count = super.getCount();
                if (1 < count) {
                    return moveToPosition(1);
                }
                return false;
            } catch (Throwable th) {
                WwLog.w("gyz", "moveToFirst: ", th);
                return false;
            }
        } catch (Throwable th2) {
            WwLog.w("gray", "SafeCursor moveToFirst ", th2);
            return false;
        }
    }

    /**
     * Retries recursively, one row further each time the move throws IllegalStateException. For
     * position 2 and count 5 it tries 3, then 4, and returns false once the next position reaches
     * the count.
     */
    public boolean moveToPosition(int pos) {
        boolean res = false;
        try {
            res = super.moveToPosition(pos);
        } catch (IllegalStateException e) {
            WwLog.w("gray", "SafeCursor moveToPosition ", e);
            int pos2 = pos + 1;
            int count = super.getCount();
            if (pos2 > 0 && pos2 < count) {
                res = moveToPosition(pos2);
            }
        } catch (Throwable th) {
            WwLog.w("gray", "SafeCursor moveToPosition ", th);
        }
        return res;
    }

    /**
     * After a failed step, the position is read and pos + 2 is tried; for example, at position 3
     * with 10 rows it jumps to 5. No retry is made when the position is 0 or below, or when pos +
     * 2 would reach the count.
     */
    public boolean moveToNext() {
        boolean res = false;
        try {
            res = super.moveToNext();
        } catch (IllegalStateException e) {
            WwLog.w("gray", "SafeCursor moveToNext ", e);
            int pos = super.getPosition();
            int count = super.getCount();
            if (pos > 0 && pos + 2 < count) {
                res = moveToPosition(pos + 2);
            }
        } catch (Throwable th) {
            WwLog.w("gray", "SafeCursor moveToNext ", th);
        }
        return res;
    }
}
