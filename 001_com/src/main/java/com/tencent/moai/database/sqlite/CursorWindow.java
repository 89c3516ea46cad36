package com.tencent.moai.database.sqlite;

/**
 * Size of the windows that cursors fill their rows into.
 */
public final class CursorWindow {

    private static final String TAG = "CursorWindow";

    private CursorWindow() {
    }

    /**
     * Sets the size in kilobytes of every cursor window made from now on, for Android's SQLite,
     * whose size field is hidden; when it cannot be reached the platform size stays.
     */
    public static void setDefaultSize(int sizeKb) {
        try {
            java.lang.reflect.Field field = android.database.CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.setInt(null, sizeKb * 1024);
        } catch (Exception e) {
            SQLiteDebug.Log.w(TAG, "setDefaultSize " + sizeKb + "kb failed: " + e);
        }
    }
}
