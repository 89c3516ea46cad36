package com.tencent.tbs.reader.minifile.miniqb.uifw2.compat;

import android.content.SharedPreferences;

/**
 * Saves a preferences edit in the background.
 */
public class EditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
