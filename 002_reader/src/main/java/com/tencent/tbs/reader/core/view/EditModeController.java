package com.tencent.tbs.reader.core.view;

/**
 * Whether the document is being edited now.
 */
public class EditModeController {

    private static boolean editActive = false;

    public static void setEditActive(boolean active) {
        editActive = active;
    }

    public static boolean isEditActive() {
        return editActive;
    }
}
