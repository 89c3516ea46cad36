package com.tencent.tbs.reader.core.view;

/**
 * Steps of the document's life shared by its views.
 */
public class ReaderHelper {

    /**
     * Before the document closes, editing ends and the edit mode goes back to viewing.
     */
    public static void prepareClose() {
        EditModeController.setEditActive(false);
        ReaderSettings.setEditMode(0);
    }
}
