package com.tencent.tbs.reader.core.view;

/**
 * Editing settings of the open document: whether editing is supported, switched on and allowed
 * for this file, the edit mode, and the bottom margin of the edit bar.
 */
public class ReaderSettings {

    public static int editBarMargin = 0;

    private static boolean editSupported = false;
    private static boolean editEnabled = false;
    private static boolean fileEditable = false;
    private static int editMode = 0;

    public static void setEditSupported(boolean supported) {
        editSupported = supported;
    }

    public static boolean isEditSupported() {
        return editSupported;
    }

    public static void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    public static boolean isEditEnabled() {
        return editEnabled;
    }

    public static void setFileEditable(boolean editable) {
        fileEditable = editable;
    }

    public static boolean isFileEditable() {
        return fileEditable;
    }

    public static void setEditMode(int mode) {
        editMode = mode;
    }

    public static int getEditMode() {
        return editMode;
    }
}
