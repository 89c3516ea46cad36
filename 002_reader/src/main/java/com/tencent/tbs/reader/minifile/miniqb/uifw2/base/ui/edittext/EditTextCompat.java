package com.tencent.tbs.reader.minifile.miniqb.uifw2.base.ui.edittext;

/**
 * What the platform's text fields support.
 */
public class EditTextCompat {

    /**
     * Whether editor extras (EditText.getInputExtras) reach the input method; they do on every
     * supported platform version.
     */
    public static boolean isExtrasSupported() {
        return true;
    }
}
