package com.tencent.moai.database.sqlite;

/**
 * Cursors of the database layer. A cursor whose rows do not fit its window grows the window and
 * tells the listener.
 */
public final class SQLiteCursor {

    private static volatile OnCursorWindowGrowListener sGrowListener;

    private SQLiteCursor() {
    }

    public static void setOnCursorWindowGrowListener(OnCursorWindowGrowListener listener) {
        sGrowListener = listener;
    }

    public interface OnCursorWindowGrowListener {
        void onGrow(int growCount, int rowSizeEstimated, int countLeftRows, int currentSize, int currentLimit,
                    String sql, Throwable throwable);
    }
}
