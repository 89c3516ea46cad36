/*
 * Contract for a document controller that saves and closes the document, exposes its data, path
 * and mode, sets its title and editability, and resets. Its nested callback lets the controller
 * read, select and delete text and move the cursor.
 */
package com.tencent.tbs.reader.core.api;

public interface ReaderController {

    void save();

    Object getData();

    public interface ReaderControllerCallback {

        void clear();

        String getText();

        String getSelectedText();

        void setCursor(int cursor);

        void setSelectionStart(int selectionStart);

        void setSelectionEnd(int selectionEnd);

        void deleteChars(int nchars);
    }

    void setCallback(ReaderControllerCallback callback);

    void setTitle(String title);

    String getPath();

    int getMode();

    void setEditable(boolean editable);

    void reset();

    void close();
}
